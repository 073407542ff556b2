package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.bean.DetailInfo;

/**
 * Opens the failed demand in NeedDetailActivity (state 4), which answers through
 * onActivityResult with isdelete.
 */
class DeletesItemClickListener implements AdapterView.OnItemClickListener {
    final DeletesActivity activity;

    DeletesItemClickListener(DeletesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The list's header row takes position 0.
        int position = pos - 1;
        if (position < 0 || position >= activity.items.size()) {
            return;
        }
        activity.position = position;
        Bundle bundle = new Bundle();
        bundle.putString("did", ((DetailInfo) activity.items.get(position)).getRemark());
        bundle.putInt("state", 4);
        Intent intent = new Intent(activity, NeedDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
