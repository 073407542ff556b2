/*
 * List adapter that shows CommentBean rows and reuses row views through a ViewHolder stored as
 * each view's tag. Each row gets an avatar from the async image loader, the text, a name or masked
 * phone, the time, the type, three ratings and the first reply if one exists.
 */
package com.mellalix.didi.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.CommentBean;
import com.mellalix.didi.business.bean.CommentReply;
import com.mellalix.didi.business.image.AsyncImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List items;
	AsyncImageLoader imageLoader;

	public CommentListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);// 创建视图容器并设置上下文

		// The 80 by 80 target size is set on the loader returned here, before any row requests an
		// image.
		imageLoader = AsyncImageLoader.getInstance(context);
		imageLoader.setTargetSize(80, 80);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * getName, getPhone, the three rating strings and getReplies must be non-null, and each rating
	 * must parse as a float, or this method throws.
	 */
	public View getView(int position, View view, ViewGroup arg2) {
		CommentBean bean = (CommentBean) items.get(position);
		ViewHolder holder;
		// A new row is inflated and its children looked up only once; recycled rows take the
		// holder from their tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.check_commetn_list_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.type = (TextView) view.findViewById(R.id.type);
			holder.zhishuRating = (RatingBar) view.findViewById(R.id.zhishu);
			holder.zhiliangRating = (RatingBar) view.findViewById(R.id.zhiliang);
			holder.taiduRating = (RatingBar) view.findViewById(R.id.taidu);
			holder.replyContent = (TextView) view.findViewById(R.id.reply_content);
			holder.replyTime = (TextView) view.findViewById(R.id.reply_time);
			holder.replyView = view.findViewById(R.id.replyView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		imageLoader.displayImage(bean.getIcon(), holder.icon);
		// The literal text "null" is treated the same as empty content.
		if ("null".equals(bean.getContent()) || "".equals(bean.getContent())) {
			holder.content.setText("暂无评论");
		} else {
			holder.content.setText(bean.getContent());
		}
		String username = bean.getName();
		if (username.equals("null") || "".equals(username)) {
			// 无用户名时显示遮蔽中间四位的手机号
			String tel = bean.getPhone();
			// Example: phone 12345678901 keeps characters 0 to 2 and 7 to 10, giving 123****8901.
			// Shorter numbers fall back to the unknown-user label.
			if (tel.length() >= 11) {
				username = tel.subSequence(0, 3) + "****" + tel.subSequence(7, 11);
			} else {
				username = "未知用户";
			}
		}
		holder.name.setText(username);
		holder.time.setText(bean.getTime());
		holder.type.setText(bean.getType());
		holder.zhishuRating.setRating(Float.parseFloat(bean.getZhishuRating()));
		holder.zhiliangRating.setRating(Float.parseFloat(bean.getZhiliangRating()));
		holder.taiduRating.setRating(Float.parseFloat(bean.getTaiduRating()));
		// Only the first reply is shown. Visibility is set on both branches because a recycled row
		// may have shown a reply before.
		if (bean.getReplies().size() > 0) {
			holder.replyView.setVisibility(View.VISIBLE);
			holder.replyContent.setText(((CommentReply) bean.getReplies().get(0)).getContent());
			holder.replyTime.setText(((CommentReply) bean.getReplies().get(0)).getTime());
		} else {
			holder.replyView.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 存放提供的控件
	 */
	class ViewHolder {
		private ImageView icon;
		private TextView name;// 用户名
		private TextView time;// 评论时间
		private TextView type;// 类型
		private TextView content;// 评论内容
		private RatingBar zhishuRating;// 指数
		private RatingBar zhiliangRating;// 质量
		private RatingBar taiduRating;// 态度
		private TextView replyContent;
		private TextView replyTime;
		private View replyView;
	}

}
