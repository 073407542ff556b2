/*
 * Binds system messages to list rows, each showing an optional image, a title, a body, a formatted
 * time and an edit-mode checkbox. Row selection lives in a static position-to-Boolean map that the
 * click listeners and the edit button share, so only one set of marks exists at a time and each
 * new adapter replaces it. getView reads MsgSystems.editing on every bind, so the checkboxes show
 * or hide only after the flag is toggled and the list is refreshed.
 */
package com.mellalix.didi.business.msgcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.security.TimeUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 系统消息列表的 adapter
 */
public class SystemMsgAdapter extends BaseAdapter {
	private List             messages;
	// 图片加载器
	private AsyncImageLoader imageLoader = null;
	
	Context                  context;
	
	public class ViewHolder {
		public ImageView icon;
		public TextView  title;
		public TextView  content;
		public TextView  date;
		public CheckBox  checkBox;
	}
	
	// 建立hashMap记录选中的条目，数据格式为<position , 是否选中>，如<1 , true>，默认为false
	public static HashMap checkedStates;
	
	public static HashMap getCheckedStates() {
		return checkedStates;
	}
	
	public SystemMsgAdapter(Context context, List messages) {
		this.context = context;
		this.messages = messages;
		// Each new map is filled with false for every current position, so getView never unboxes a
		// missing entry.
		checkedStates = new HashMap();
		// 实例化 Imageloder
		imageLoader = AsyncImageLoader.getInstance(this.context);
		imageLoader.setTargetSize(100, 100);
		initCheckedStates(messages);
	}
	
	public void initCheckedStates(List messages) {
		for (int i = 0; i < messages.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}
	
	/**
	 * This does not reset checkedStates; positions without an entry get false, since
	 * unboxing a missing entry at setChecked throws NullPointerException.
	 */
	public void setMessages(List messages) {
		this.messages = messages;
		if (messages != null) {
			// When the list grows from 3 to 5 items, positions 3 and 4 get false, while entries 0
			// to 2 keep their values.
			for (int i = 0; i < messages.size(); i++) {
				if (!checkedStates.containsKey(i)) {
					checkedStates.put(i, false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// With no list, getItem returns null; getView indexes messages directly and depends on
		// getCount being 0 in that case.
		return messages != null ? messages.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new row inflates the layout and caches its views in a ViewHolder
		// tag, and a recycled row reuses that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.msg_system_lv_item, null);
			holder.icon = (ImageView) convertView
				.findViewById(R.id.ivMSIPicture);
			holder.title = (TextView) convertView.findViewById(R.id.tvMSITitle);
			holder.content = (TextView) convertView
				.findViewById(R.id.tvMSIContent);
			holder.date = (TextView) convertView.findViewById(R.id.tvMSIDate);
			holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.cbMSISelect);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SystemBeanMsg msg = (SystemBeanMsg) messages.get(position);
		// 设置是否显示图片
		if (msg.getContent() != null && !msg.getContent().equals("")
			&& !msg.getContent().equals("null")) {
			// This branch runs when the content is non-empty and not the literal text "null". The
			// click listener is replaced on each bind, so a recycled row opens this message's
			// image.
			holder.icon.setVisibility(View.VISIBLE);
			// 异步加载图片
			imageLoader.displayImage(msg.getContent(), holder.icon);
			// 图片同时设置点击事件，点击打开大图浏览
			holder.icon.setOnClickListener(new ImageClickListener(this, msg));
		}
		else {
			holder.icon.setVisibility(View.GONE);
		}
		
		holder.title.setText(msg.getTitle());
		holder.content.setText(msg.getBody());
		
		// 格式化时间
		holder.date.setText(TimeUtil.format(msg.getTime()));
		// 是否为编辑状态，来切换复选框的显示与隐藏
		if (MsgSystems.editing) {// 编辑状态，显示复选框
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// 这一步必须要做，避免乱位
		holder.checkBox.setChecked((Boolean) checkedStates.get(position));
		return convertView;
	}
}
