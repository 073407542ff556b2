/*
 * Click handler that asks the given XListView to start loading more items on each click.
 */
package com.mellalix.didi.business.view;

import android.view.View;

class XListViewClickListener implements View.OnClickListener {
    final XListView listView;

    XListViewClickListener(XListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        listView.startLoadMore();
    }
}
