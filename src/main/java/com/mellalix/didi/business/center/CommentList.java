package com.mellalix.didi.business.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.CommentListAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.CommentBean;
import com.mellalix.didi.business.bean.CommentReply;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.xmpp.ChatEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the merchant's comments with their replies. Request code 1 loads the list and code 2 posts
 * a reply; the handler branches on the same code.
 */
public class CommentList extends BaseActivity {
	private TextView sendReplyView;
	private ListView commentListView;
	View noReplyView;
	ChatEditText replyEdit;
	private String userId;
	private List replies;
	List comments ;
	private MerchantApiClient request;
	private CommentListAdapter commentAdapter;
	private MsgCenter messageCenter = MsgCenter.getInstance();
	private boolean dataLoaded = false;
	BusinessApplication app3 = BusinessApplication.getInstance();
	
	CommentListHandler handler3 = new CommentListHandler();
	private MessageStore dataCache = MessageStore.getInstance();
	String replyToId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_comment);
		super.initAll();
	}

	@Override
	public void initViews() {
		DialogHelper.show(this, new CommentListBackListener(this), 0,
				getString(R.string.comment), null, "", null, "");
		// 获取一下控件
		commentListView = (ListView) findViewById(R.id.check_comment_listview);
		// 没有回复栏
		noReplyView = findViewById(R.id.noReplyView);
		// 输入回复
		replyEdit = (ChatEditText) findViewById(R.id.reply_txt);
		// 发送回复
		sendReplyView = (TextView) findViewById(R.id.send_reply);

	}

	@Override
	public void initData() {
		userId = BusinessApplication.getInstance().getUserInfo().getMemberId();

		requestComments(1);

	}

	/**
	 * The list is requested again each time the activity becomes visible, so returning to it shows
	 * replies added elsewhere.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		requestComments(1);
	}

	/**
	 * The request code is handed to the callback so the handler's msg.arg1 can pick the matching
	 * branch. Any code other than 1 or 2 builds a client but sends nothing. Each call replaces
	 * request, so onDestroy cancels only the latest one.
	 */
	void requestComments(int requestCode) {
		request = new MerchantApiClient(new CommentResultCallback(this,
				requestCode));
		request.setActivity(this);
		request.setMessage(getString(R.string.send_info));
		switch (requestCode) {
		case 1:
			request.getCommentList(userId);
			break;
		case 2:
			// The reply text is trimmed before sending, and it goes to whatever replyToId
			// currently holds.
			request.replyComment(userId, replyToId, replyEdit.getText()
					.toString().trim());
			break;
		// 1表示获取评论列表。
		default:
			break;

		}
	}

	@Override
	public void initListeners() {
		commentListView
				.setOnItemClickListener(new CommentItemClickListener(this));
		sendReplyView.setOnClickListener(new CommentSubmitListener(this));
		// 绑定长度改变监听器对象
		replyEdit.addTextChangedListener(new CommentLengthWatcher(this));
	}

	/**
	 * dataLoaded is set only when a load answered OK or FAILED. After a timeout no cached message
	 * ids are touched. Otherwise every cached system-message id of types 201, 202 and 206 is
	 * passed to messageCenter.setStatus.
	 */
	@Override
	public void onBackPressed() {
		if (dataLoaded) {
			List ids = dataCache.getSystemMsgIds(201);
			for (String id : (List<String>) ids) {
				messageCenter.setStatus(201, id);
			}
			ids = dataCache.getSystemMsgIds(202);
			for (String id : (List<String>) ids) {
				messageCenter.setStatus(202, id);
			}
			ids = dataCache.getSystemMsgIds(206);
			for (String id : (List<String>) ids) {
				messageCenter.setStatus(206, id);
			}
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			request.cancel();
			request = null;
		}
		System.gc(); // 建议gc赶快运行
	}

	/**
	 * msg.arg1 carries the request code and msg.obj the Response for it.
	 */
	class CommentListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			// 获取评论列表
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						// The stored comment count is the size of "data". For example, 3 entries
						// are saved as "3".
						dataLoaded = true;
						JSONArray jsonData = jsonObject.getJSONArray("data"); // 取出有效数据
						BusinessCenterBean rr = app3.getBusinessInfo();
						rr.setCommentNum(String.valueOf(jsonData.length()));
						app3.saveBusinessInfo(rr);
						// The list is rebuilt on every load. Fields are read with
						// getString/getInt, so a missing key throws a JSONException and jumps to
						// the catch below. Entries already added stay in comments.
						comments = new ArrayList();
						for (int i = 0; i < jsonData.length(); i++) {
							JSONObject commentObject = jsonData
									.getJSONObject(i);

							int id = commentObject.getInt("id");
							String photo = commentObject.getString("photo");
							String content = commentObject
									.getString("content");
							String nickname = commentObject
									.getString("nickname");
							String addTime = commentObject.getString("addtime");
							
							String service = commentObject
									.getString("servicename");
							String username=commentObject.getString("username");
							JSONArray array = commentObject.getJSONArray("reply");
							// A new list is created per comment, so each CommentBean keeps only
							// its own replies.
							replies=new ArrayList();
							for (int j = 0; j < array.length(); j++) {
								JSONObject jsonObject2 = array.getJSONObject(j);
								int id2=jsonObject2.getInt("id");
								String content2=jsonObject2.getString("content");
								Log.i("dev", "content="+content2);
								String addTime2 = jsonObject2.getString("addtime");
								
					
								replies.add(new CommentReply(id2, content2,addTime2));

							}
							String integrityindex = commentObject
									.getString("integrityindex");
							String servicequality = commentObject
									.getString("servicequality");
							String attitude = commentObject
									.getString("attitude");
							comments.add(new CommentBean(id, photo, content,
									nickname, addTime, service, replies,integrityindex,servicequality
									,attitude,username));

						}

					} else if (response.getCode() == ResultCode.FAILED) {
						dataLoaded = true;
						String error = jsonObject.getString("info");
						LoadingToast
								.showToast(CommentList.this, error, 0,
										LoadingToast.ToastState.LOAD_FAILURE);
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						LoadingToast
								.showToast(CommentList.this,
										getString(R.string.net_time_out), 0,
										LoadingToast.ToastState.LOAD_FAILURE);
					} else {
						String error = jsonObject.getString("info");
						LoadingToast
								.showToast(CommentList.this, error, 0,
										LoadingToast.ToastState.LOAD_FAILURE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					LoadingToast.showToast(CommentList.this,
							getString(R.string.net_exception), 0,
							LoadingToast.ToastState.LOAD_FAILURE);
				}
				// 将数据列表放到适配器中，并且设置空间的adapter
				if(comments!=null){
				commentAdapter = new CommentListAdapter(CommentList.this,
						comments);
				commentListView.setAdapter(commentAdapter);
				commentAdapter.notifyDataSetChanged();}
				break;
			// 回复评论
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						int flag = jsonObject.getInt("status");
						// Only status 1 counts as success. It hides the no-reply hint and reloads
						// the list so the new reply appears. Any non-OK code shows the time-out
						// text.
						if (flag == 1) {

							showDialog(getString(R.string.reply_success),
									LoadingToast.ToastState.LOAD_SUCCESS);
							noReplyView.setVisibility(View.GONE);
							// 回复成功后重新刷新数据获取评论列表
							requestComments(1);
							hideCurrentKeyboard();
						}
					} else {
						showDialog(getString(R.string.net_time_out),
								LoadingToast.ToastState.LOAD_FAILURE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}

	};

}
