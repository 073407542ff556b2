package com.mellalix.didi.business.msgcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.view.SwipeListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for message-center rows (MsgBean) in a SwipeListView. Each row has a left panel filling
 * the width and a right delete panel rightWidth pixels wide.
 */
public class MsgAdapter extends BaseAdapter {
	private List msgs;
	private Context context;
	private AsyncImageLoader imageLoader;
	private int rightWidth = 0;
	SwipeListView listView;
	private String ownerId;

	DeleteHandler deleteHandler;
	private MessageStore msgManager = MessageStore.getInstance();

	public MsgAdapter(Context context, SwipeListView listView, List msgs,
			int rightWidth, String ownerId) {
		super();
		this.msgs = msgs;
		this.context = context;
		deleteHandler = new DeleteHandler();
		imageLoader = AsyncImageLoader.getInstance(context);
		this.listView = listView;
		this.rightWidth = rightWidth;
		this.ownerId = ownerId;
	}

	/** 消息列表项的缓存 */
	class ViewHolder {

		private RelativeLayout leftPanel;
		private RelativeLayout rightPanel;
		private ImageView logo;
		private TextView title;
		private TextView count;
		private ImageView stateIcon;
		private TextView deleteText;
		private TextView content;
		private TextView time;

	}

	/**
	 * For example "a\n\n\nb " becomes "a\r\nb". content must not be null, because Pattern.matcher
	 * throws on null.
	 */
	private String normalizeText(String content) {
		String regEx = "[\r\n]{2,}";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(content);
		return m.replaceAll("\r\n").trim(); // 将连续的回车换行合并为一个，并去除首尾空白
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (msgs != null && msgs.size() > 0) ? msgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (msgs != null && msgs.size() > 0) ? msgs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMsgs(List msgs) {
		this.msgs = msgs;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_center_lv_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.news_logo);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.count = (TextView) convertView
					.findViewById(R.id.tvMCIMsgCount);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.news_state);
			holder.deleteText = (TextView) convertView
					.findViewById(R.id.item_right_txt);
			holder.content = (TextView) convertView
					.findViewById(R.id.news_contents);
			holder.time = (TextView) convertView.findViewById(R.id.news_time);
			holder.leftPanel = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.rightPanel = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Layout params are reset on every bind so a recycled row also gets the current
		// rightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.leftPanel.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				rightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightPanel.setLayoutParams(lp2);
		// Per MsgCenter.saveMsg, status 1 marks a chat session and -23 the single system session.
		MsgBean msg = (MsgBean) msgs.get(position);

		// The placeholder is set before loading, so a recycled view does not keep showing the
		// previous row's logo.
		if (msg.getLogo() != null && msg.getStatus() == 1) {
			holder.logo.setImageResource(R.drawable.default_news_logo_icon);
			imageLoader.displayImage(msg.getLogo(), holder.logo);
		} else if (msg.getStatus() == -23) {
			holder.logo.setImageResource(R.drawable.xuqiu_head_ico);
		}

		if (msg.getStatus() == -23) {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.middlered));
		} else {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		if (msg.getTitle() != null && !"".equals(msg.getTitle())) {
			if ("null".equals(msg.getTitle())) {
			}
		}

		holder.title.setText((normalizeText(msg.getTitle())));
		holder.time.setVisibility(View.VISIBLE);

		if (msg.getTime() == null) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setText((TimeUtil.formatTime(msg.getTime())));
		}

		if (msg.getStatus() == -23) {
			if (msg.getUnreadCount() == "0") {
				holder.time.setText("");
				convertView.findViewById(R.id.imageView1111).setVisibility(View.GONE);
			}

		}

		// The preview is cut to 10 characters plus "...". For example, a 15-character text shows
		// its first 10 characters, then "...".
		holder.content
				.setText(normalizeText(msg.getContent()).length() > 10 ? normalizeText(
						msg.getContent()).substring(0, 10) + "..."
						: normalizeText(msg.getContent()));

		// unreadCount is a decimal string. Above 99 the badge reads "99+"; at 0 or null it is
		// hidden.
		if (msg != null && msg.getUnreadCount() != null
				&& Integer.valueOf(msg.getUnreadCount()) > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(Integer.valueOf(msg.getUnreadCount()) > 99 ? "99+"
					: msg.getUnreadCount());
		} else {
			holder.count.setVisibility(View.GONE);
		}
		// A new listener is made on each bind, so the delete targets this position's bean rather
		// than the one the recycled view first showed.
		holder.deleteText.setOnClickListener(new DeleteClickListener(this, msg));
		return convertView;
	}

	/**
	 * Runs the delete that DeleteClickListener posts 500 ms after the click. arg1 is the source id
	 * (0 means none), arg2 the demand id and obj the session key. After a successful removal the
	 * list reloads for ownerId.
	 */
	class DeleteHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String key = (String) msg.obj;
				int demandid = msg.arg2;
				int xmppid = msg.arg1;
				// For example, key "12", arg2 12 and arg1 0 give removeMsg("12", "12", "").
				boolean isDeleted = MsgCenter.getInstance().removeMsg(key, "" + demandid, xmppid == 0 ? "" : "" + xmppid);
				if (isDeleted) {
					MsgAdapter.this
							.setMsgs(MsgAdapter.this.msgManager
									.getMsgCenterList(MsgAdapter.this.ownerId));
				}
				break;
			default:
				break;
			}

		}
	}
}
