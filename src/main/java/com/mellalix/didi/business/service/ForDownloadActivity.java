/*
 * Activity that only shows the fordownloadactivity layout; NewVersionService sets it as the target
 * of its download notification.
 */
package com.mellalix.didi.business.service;

import android.app.Activity;
import android.os.Bundle;

import com.mellalix.didi.business.R;

public class ForDownloadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fordownloadactivity);
    }
}
