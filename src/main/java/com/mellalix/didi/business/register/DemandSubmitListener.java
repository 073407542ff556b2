/*
 * Submit handler for the demand choice screen. With nothing selected it shows a failure dialog.
 * Otherwise it turns selectedIds into indexed form parameters and calls requestData with request
 * code 100.
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.HashMap;
import java.util.Map;

class DemandSubmitListener implements View.OnClickListener {
    final Register2NoBusiness business;

    DemandSubmitListener(Register2NoBusiness business) {
        this.business = business;
    }

    @Override
    public void onClick(View v) {

        if (business.selectedIds.size() == 0) {
            business.showDialog(business.getResources().getString(R.string.no_choose_any_demand), LoadingToast.ToastState.LOAD_FAILURE);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // Keys follow list order, so ids ["7", "9"] become sid[0]=7 and sid[1]=9; each element
            // is cast to String.
            for (int i = 0; i < business.selectedIds.size(); i++) {
                params.put("sid[" + i + "]", (String) business.selectedIds.get(i));
            }
            business.requestData(params, 100);
        }
    }
}
