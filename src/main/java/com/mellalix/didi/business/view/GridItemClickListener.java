package com.mellalix.didi.business.view;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final HZSVGridView gridView;

	GridItemClickListener(HZSVGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the inner grid's clicks on to the listener set on the scroll view.
		if (gridView.listener != null) {
			gridView.listener.onItemClick(parent, view, position, id);
		}
	}
}
