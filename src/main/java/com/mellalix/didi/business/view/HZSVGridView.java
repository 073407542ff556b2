/*
 * Places a GridView inside a horizontal scroll view so that all adapter items sit in a single row
 * that scrolls sideways. initViews, run from the constructor, nests a LinearLayout and the
 * GridView. setAdapter then sets the grid width to fit count columns of 50dp with 10dp gaps and
 * makes the column count equal the item count. Grid clicks go to a GridItemClickListener built
 * with this view, and setOnItemClickListener stores the caller's listener in a package-visible
 * field.
 */
package com.mellalix.didi.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HZSVGridView extends HorizontalScrollView {
	
	
	Context context;
	private LinearLayout container;
	private GridView gridView;
	private BaseAdapter adapter;

	private int itemWidthDp = 50;
	private int spacingDp = 10;
	private boolean enabled = true;

	public HZSVGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public void initViews() {
		container = new LinearLayout(getContext());
		// FrameLayout params are used because HorizontalScrollView lays out its child as a
		// FrameLayout.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		addView(container);

		gridView = new GridView(getContext());
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		container.addView(gridView);
	}

	/**
	 * 设置GridView的Adpater
	 */
	public void setAdapter(BaseAdapter adapter) {

		this.adapter = adapter;
		gridView.setAdapter(this.adapter);
		// 计算GridView的宽度
		float density = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		
		// Example: density 2 gives 100px items and 20px spacing, so 5 items give a width of 4 * 20
		// + 500 = 580px.
		int itemWidth = (int) (itemWidthDp * density);
		int spacing = (int) (spacingDp * density);
		
		int totalItemWidth = this.adapter.getCount() * itemWidth;
		//设置GridView的宽
		params.width = (this.adapter.getCount() - 1) * spacing + totalItemWidth;
		gridView.setLayoutParams(params);
		// 设置GridView的列宽
		gridView.setColumnWidth(itemWidth);
		// 设置GridView的横间距
		gridView.setHorizontalSpacing(spacing);
		// NO_STRETCH keeps columns at exactly itemWidth so they fill the computed width with no
		// gap left over.
		gridView.setStretchMode(GridView.NO_STRETCH);
		// 设置GridView 的条目数
		gridView.setNumColumns(this.adapter.getCount());

		gridView.setOnItemClickListener(new GridItemClickListener(this));

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	OnItemClickListener listener;

	public interface OnItemClickListener {

		void onItemClick(AdapterView parent, View view, int position, long id);

	}

}
