/*
 * Menu listener that, when tapped, starts an activity for the "getphoto_bs" action with the extra
 * "getphoto.key" set to 1, so that the result comes back to the InfoChange screen.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class InfoChangeCameraClick implements MenuPopupWindow.MenuItemListener {
    final InfoChange infoChange;
    private final int requestCode;

    InfoChangeCameraClick(InfoChange infoChange, int requestCode) {
        this.infoChange = infoChange;
        this.requestCode = requestCode;
    }

    @Override
    public void onItemClick(View v) {
        Intent i = new Intent();
        i.setAction("getphoto_bs");
        i.putExtra("getphoto.key", 1);
        // Android returns the result to InfoChange tagged with the requestCode given at
        // construction, which is how InfoChange tells this request apart from others.
        infoChange.startActivityForResult(i, requestCode);
    }
}
