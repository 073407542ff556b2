package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.bean.ListItem;

// 搜索文本编辑器变化监听器: shows the contacts whose name or number contains the text
class ContactsSearchWatcher implements TextWatcher {
    final ContactsInvite activity;

    ContactsSearchWatcher(ContactsInvite activity) {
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
        // Nothing to filter until the server has answered and the adapter exists.
        if (activity.inviteAdapter == null) {
            return;
        }
        String msg = activity.searchEdit.getText().toString().trim();
        if (msg.equals("")) {
            activity.inviteAdapter.setContacts(activity.contactItems);
            return;
        }
        activity.inviteList.clear();
        for (int i = 0; i < activity.contactItems.size(); i++) {
            ListItem item = (ListItem) activity.contactItems.get(i);
            if ((item.getTitle() != null && item.getTitle().contains(msg))
                    || (item.getContent() != null && item.getContent().contains(msg))) {
                activity.inviteList.add(item);
            }
        }
        activity.inviteAdapter.setContacts(activity.inviteList);
    }
}
