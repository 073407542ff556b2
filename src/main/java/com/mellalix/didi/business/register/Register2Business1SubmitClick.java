package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.HashMap;

class Register2Business1SubmitClick implements View.OnClickListener {
    final Register2Business1 business;

    Register2Business1SubmitClick(Register2Business1 business) {
        this.business = business;
    }

    @Override
    public void onClick(View v) {
        if (business.selectedIds.size() == 0) {
            business.showDialog(business.getResources().getString(R.string.no_choose_demand), LoadingToast.ToastState.LOAD_FAILURE);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < business.selectedIds.size(); i++) {
                // Keys are indexed like an array, so ids "7" and "12" become sid[0]=7 and
                // sid[1]=12; the cast requires each entry to be a String.
                params.put("sid[" + i + "]", (String) business.selectedIds.get(i));
            }
            business.requestData(params, 100);
        }
    }
}
