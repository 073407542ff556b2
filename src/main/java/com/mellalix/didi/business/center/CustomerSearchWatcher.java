package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.bean.ContactInfo;

// 搜索文本编辑器变化监听器: shows the customers whose shown name contains the text
class CustomerSearchWatcher implements TextWatcher {
    final CustomerList activity;

    CustomerSearchWatcher(CustomerList activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String msg = activity.searchEdit.getText().toString().trim();
        if (msg.equals("")) {
            activity.cityList.setup(activity.indicatorLayout, activity.customers, 3, activity.letterList);
            return;
        }
        activity.pendingList.clear();
        for (int i = 0; i < activity.customers.size(); i++) {
            // The shown name (nickname or masked number) is kept in phone.
            ContactInfo info = (ContactInfo) activity.customers.get(i);
            if (info.getPhone() != null && info.getPhone().contains(msg)) {
                activity.pendingList.add(info);
            }
        }
        activity.cityList.setup(activity.indicatorLayout, activity.pendingList, 1, activity.letterList);
    }
}
