/*
 * Click handler that ends the Register2NoBusiness screen. It returns RESULT_OK with an Intent
 * aimed at BusinessCenter that carries the extra "state" = 1, for the activity that launched the
 * screen to read.
 */
package com.mellalix.didi.business.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.center.BusinessCenter;

class BusinessCenterOpenListener implements View.OnClickListener {
    final Register2NoBusiness business;

    BusinessCenterOpenListener(Register2NoBusiness business) {
        this.business = business;
    }

    @Override
    public void onClick(View v) {
        Intent businessCenter = new Intent(business, BusinessCenter.class);
        businessCenter.putExtra("state", 1);
        // The result has to be set before finish(); once the activity is finishing, a later
        // setResult no longer reaches the caller.
        business.setResult(Activity.RESULT_OK, businessCenter);
        business.finish();
    }
}
