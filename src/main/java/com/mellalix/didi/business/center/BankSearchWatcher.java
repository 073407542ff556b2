/*
 * Filters the bank list as the user types in the search box. Each text change rebuilds
 * pendingBanks from the entries whose converted or raw uppercase value starts with the typed text,
 * then calls setup on the list view with that subset. When the box is empty it calls setup with
 * the whole list instead. BankList owns all the state read and written here.
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.security.PinyinCache;

// 搜索文本编辑器变化监听器
class BankSearchWatcher implements TextWatcher {
    /**
     * Owning screen; its searchEdit, bankList, pendingBanks, firstLoad and the views passed to
     * setup are all read or written by this watcher.
     */
    final BankList bankList;

    BankSearchWatcher(BankList bankList) {
        this.bankList = bankList;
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
        String msg = bankList.searchEdit.getText().toString().trim();
        if (msg.length() > 0) {
            // firstLoad is raised while a non-empty query is being matched and lowered again once
            // matching ends.
            bankList.firstLoad = true;
            msg = bankList.searchEdit.getText().toString().trim();
        }
        if (!msg.equals("") && msg != null) {
            // Cleared on every change, so each keystroke matches from scratch rather than
            // narrowing the previous result.
            bankList.pendingBanks.clear();
            PinyinCache pinyinCache = new PinyinCache();
            // Both sides are uppercased, so matching ignores case; typing "gs" compares "GS" with
            // the first two characters of each entry's converted getAccountNumber value.
            String strNew = msg.toUpperCase();
            int length = strNew.length();
            for (int i = 0; i < bankList.bankList.size(); i++) {
                String strOld = bankList.bankList.get(i)
                        .getAccountNumber().toUpperCase();
                String strOldPinyin = pinyinCache.toPinyin(strOld).toUpperCase();

                //拼音比输入短就不需要去比较了
                if (strOldPinyin.length() >= strNew.length()) {
                    //拼音匹配
                    if (strNew.substring(0, length) != null
                            && strOldPinyin.substring(0, length) != null
                            && strNew.substring(0, length).equals(
                            strOldPinyin.substring(0, length))) {

                        bankList.pendingBanks
                                .add(bankList.bankList.get(i));
                        // Skips the raw-text comparison, so an entry that matches both ways is
                        // added only once.
                        continue;
                        //文字
                    } else if (strOld.length() >= length
                            && strOld.substring(0, length) != null
                            && strNew.substring(0, length).equals(
                            strOld.substring(0, length))) {

                        bankList.pendingBanks
                                .add(bankList.bankList.get(i));
                    }
                }
            }

            bankList.firstLoad = false;

            // Shows the filtered subset; when nothing matched, this passes an empty list.
            bankList.listView
                    .setup(bankList.indicatorLayout,
                            bankList.pendingBanks,
                            1,
                            bankList.letterListView);
        } else {
            // An empty or all-whitespace query restores the full list.
            bankList.listView.setup(
                    bankList.indicatorLayout,
                    bankList.bankList, 3,
                    bankList.letterListView);
        }
    }
}
