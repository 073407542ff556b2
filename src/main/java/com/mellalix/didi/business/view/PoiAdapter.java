/*
 * List adapter that shows the name and address of each PoiInfo in a supplied list, recycling row
 * views through a holder stored as each row's tag. updateItems swaps in a new list and a selection
 * index and asks the list to redraw.
 */
package com.mellalix.didi.business.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.mellalix.didi.business.R;

import java.util.List;

/**
 * POI 适配器
 * 
 */
public class PoiAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements getView casts to PoiInfo; getCount expects it to be non-null.
	 */
	private List items;
	// 上下文
	private Context context;
	/**
	 * -1 means no row is selected; only updateItems changes it.
	 */
	private int selectedIndex = -1;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public PoiAdapter(Context context,List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items!= null?items.get(position): null;
	}
	
	/**
	 *更新列表
	 */
	public void updateItems(List items,int position) {
		this.items = items;
		this.selectedIndex = position;
        this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder vh = null;
		View v = convertView;
		// Only a freshly inflated row looks up its child views; a recycled row takes them from its
		// tag.
		if(v == null) {
			vh = new PoiViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.mapview_location_poi_lv_item, null);
			vh.selectedIcon = (ImageView) v.findViewById(R.id.ivMLISelected);
			vh.nameText = (TextView) v.findViewById(R.id.tvMLIPoiName);
			vh.addressText = (TextView) v.findViewById(R.id.tvMLIPoiAddress);
			vh.itemLayout = (RelativeLayout) v.findViewById(R.id.rlMLPIItem);
			v.setTag(vh);
		} else {
			vh = (PoiViewHolder) v.getTag();
		}
		vh.nameText.setText(((PoiInfo)items.get(position)).name);
		vh.addressText.setText(((PoiInfo)items.get(position)).address);
		return v;
	}
	/**
	 * POI UI展示类
	 * 
	 */
	public class PoiViewHolder {
		public RelativeLayout itemLayout;
		public ImageView selectedIcon;
		public TextView nameText;
		public TextView addressText;
	}
}
