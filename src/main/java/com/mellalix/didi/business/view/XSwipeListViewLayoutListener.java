/*
 * Reads the swipe list's header content height after the first global layout, once it has been
 * measured, stores it in headerHeight and unregisters itself.
 */
package com.mellalix.didi.business.view;

import android.view.ViewTreeObserver;

class XSwipeListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final XSwipeListView listView;

    XSwipeListViewLayoutListener(XSwipeListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        listView.headerHeight = listView.headerContent.getHeight();
        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
