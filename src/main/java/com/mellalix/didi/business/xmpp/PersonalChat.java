package com.mellalix.didi.business.xmpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.msgcenter.XmppMsg;
import com.mellalix.xmpp.core.helper.XmppMediaPlayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 与一位客户的聊天界面：文字、语音（按住说话）、拍照/相册图片，以及需求信息栏
 */
public class PersonalChat extends AChat {

	static final int REQUEST_CAMERA = 0;
	static final int REQUEST_GALLERY = 1;

	ChatMessageAdapter adapter;
	Thread chatThread;
	Handler delayHandler = new Handler();
	long lastSendTime;
	boolean orderAvailable = true;
	HashMap<String, Object> orderInfo;
	boolean replyPending = false;
	View sendButton;
	TextView sendLabel;
	boolean sending = false;

	private ListView listView;
	private EditText inputView;
	private View optionPanel;
	private View recordPanel;
	private TextView recordTimeView;
	private View demandBar;
	private MediaRecorder recorder;
	private String recordPath;
	private String photoPath;
	private MerchantApiClient orderLoader;
	private DemandManager.DemandListener demandListener = new ChatActionListener(this);
	private ChatStartRunnable startRunnable = new ChatStartRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmpp_chat_main);
		createFolders();
		initAll();
	}

	@Override
	public void initViews() {
		DialogHelper.initTitleBar(this, new FinishClickListener(this), 0, this.toUserName, null,
				null, null, null);
		this.listView = (ListView) findViewById(R.id.list_chatactivity_listview);
		this.inputView = (EditText) findViewById(R.id.edit_chatacitivity_main_edittext);
		this.sendButton = findViewById(R.id.txt_chatactivity_main_sendmsg);
		this.sendLabel = (TextView) findViewById(R.id.iv_chatactivity_voicelong);
		this.optionPanel = findViewById(R.id.flDTMore);
		this.recordPanel = findViewById(R.id.frame_record_recordui);
		this.recordTimeView = (TextView) findViewById(R.id.tv_record_recordtime);
		this.demandBar = findViewById(R.id.relative_xmpp_demand);
		this.sendButton.setClickable(false);

		GridView options = (GridView) findViewById(R.id.gv_chatactivity_gridview);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		int[] icons = { R.drawable.selector_xmpp_photo, R.drawable.selector_xmpp_picture };
		int[] titles = { R.string.take_picture, R.string.choose_from_gallary };
		for (int i = 0; i < icons.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", icons[i]);
			item.put("title", getString(titles[i]));
			items.add(item);
		}
		options.setAdapter(new SimpleAdapter(this, items, R.layout.xmppchat_moremodel_griditem,
				new String[] { "icon", "title" }, new int[] {
						R.id.iv_chatactivity_main_moremodel_logo,
						R.id.tv_chatactivity_main_moremodel_title }));
		options.setOnItemClickListener(new OptionItemClickListener(this));

		this.adapter = new ChatMessageAdapter(this, this.messages, this.listView);
		this.listView.setAdapter(this.adapter);
	}

	@Override
	public void initData() {
		DemandManager.getInstance().addListener(this.demandListener);
		// 需求信息：订单状态、是否第一个响应
		if (!this.fromDemand && this.userId != null) {
			this.orderLoader = new MerchantApiClient(new OrderLoadCallback(this));
			this.orderLoader.setActivity(this);
			this.orderLoader.getDemandDetail(this.userId);
		}
		this.adapter.setMediaPlayerListener(new XmppMediaPlayHelper.MediaPlayerListener() {
			public void onPlayCompleted() {
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.playNextUnreadVoice();
					}
				});
			}
		});
		showMessages(this.messages, this.loadLimit);
	}

	@Override
	public void initListeners() {
		this.inputView.addTextChangedListener(new InputWatcher(this));
		this.listView.setOnTouchListener(new ChatTouchListener(this));
		this.recordPanel.setOnTouchListener(new NoopTouchListener(this));
		this.demandBar.setOnClickListener(new OrderDetailClickListener(this));
		this.sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendInput();
			}
		});
		View.OnClickListener moreListener = new View.OnClickListener() {
			public void onClick(View v) {
				hideCurrentKeyboard();
				optionPanel.setVisibility(optionPanel.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		};
		findViewById(R.id.iv_chatactivity_main_textmore).setOnClickListener(moreListener);
		findViewById(R.id.iv_chatactivity_main_voicemore).setOnClickListener(moreListener);
		findViewById(R.id.iv_chatactivity_main_voice).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchInput();
			}
		});
		this.sendLabel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					delayHandler.postDelayed(startRunnable, 200);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					delayHandler.removeCallbacks(startRunnable);
					if (sending) {
						stopSending(event.getAction() == MotionEvent.ACTION_UP);
					}
				}
				return true;
			}
		});
	}

	/**
	 * 文字与语音输入之间切换
	 */
	private void switchInput() {
		View text = findViewById(R.id.linear_textinput);
		View voice = findViewById(R.id.linear_voiceinput);
		boolean toVoice = text.getVisibility() == View.VISIBLE;
		text.setVisibility(toVoice ? View.GONE : View.VISIBLE);
		voice.setVisibility(toVoice ? View.VISIBLE : View.GONE);
		resetInput();
	}

	private void sendInput() {
		String text = this.inputView.getText().toString();
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		this.inputView.setText("");
		if (!this.orderAvailable) {
			sendText(getString(R.string.xmpp_chat_order_isunavaiable));
		} else {
			sendChatMessage(true, text);
		}
	}

	@Override
	protected void refreshMessages(List messages) {
		runOnUiThread(new RefreshRunnable(this));
	}

	@Override
	protected void onMessageReceived(XmppMsg entity) {
		// 新消息已由AChat加入列表并标为已读，刷新在refreshMessages中完成
	}

	public void onPresenceChanged(String jid, boolean available) {
		if (jid != null && this.toUserId != null
				&& StringUtils.parseBareAddress(jid).equals(StringUtils.parseBareAddress(this.toUserId))) {
			this.presenced = available;
		}
	}

	void showMessages(List messages, int limit) {
		if (this.adapter != null) {
			this.adapter.updateMessages(messages);
		}
	}

	void collectImageUrls() {
		loadMembers();
	}

	String[] getImageUrls() {
		return getMembers();
	}

	Map getImageIndexMap() {
		return getMemberIndex();
	}

	/**
	 * 更多面板的选项：0拍照，1从相册选择
	 */
	static void handleOrderOption(PersonalChat chat, int option) {
		if (option == 0) {
			chat.photoPath = CachePaths.imgCachePath + System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(chat.photoPath)));
			chat.startActivityForResult(intent, REQUEST_CAMERA);
		} else if (option == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			chat.startActivityForResult(intent, REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			path = this.photoPath;
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		if (path != null && new File(path).exists()) {
			// 状态0的图片消息由ChatMessageAdapter上传后发送
			addMessage(6, path);
		}
	}

	void hideOptionPanel() {
		this.optionPanel.setVisibility(View.GONE);
	}

	void resetInput() {
		hideOptionPanel();
		hideCurrentKeyboard();
	}

	void showTip(String tip) {
		Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
	}

	void showDialog(String message, final View.OnClickListener listener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(null);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	void onOrderLoaded() {
		if (this.didiInfo != null) {
			this.demandBar.setVisibility(View.VISIBLE);
		}
	}

	void onDemandCancelled(String demandId) {
		hideOptionPanel();
		showTip(getString(R.string.xmpp_chat_order_isunavaiable));
	}

	void sendFileMessage(String type, String url, String packetId) throws XMPPException {
		sendMessageWithId(type, url, packetId);
	}

	/**
	 * 开始录音，录音线程每秒刷新录音时长，满60秒自动发送
	 */
	void startSending() {
		this.recordPath = CachePaths.voiceSendPath + System.currentTimeMillis() + ".amr";
		try {
			this.recorder = new MediaRecorder();
			this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			this.recorder.setOutputFile(this.recordPath);
			this.recorder.prepare();
			this.recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (this.recorder != null) {
				this.recorder.release();
			}
			this.recorder = null;
			this.sending = false;
			return;
		}
		this.recordPanel.setVisibility(View.VISIBLE);
		this.chatThread = new Thread("Record timer") {
			public void run() {
				while (sending) {
					final long seconds = (System.currentTimeMillis() - lastSendTime) / 1000;
					runOnUiThread(new Runnable() {
						public void run() {
							recordTimeView.setText(seconds + "\"");
							if (seconds >= 60 && sending) {
								stopSending(true);
							}
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		this.chatThread.start();
	}

	/**
	 * 结束录音；send为true且录音不短于1秒时发送语音
	 */
	void stopSending(boolean send) {
		this.sending = false;
		this.sendLabel.setText(R.string.anzhushuohua);
		this.recordPanel.setVisibility(View.GONE);
		if (this.chatThread != null) {
			this.chatThread.interrupt();
			this.chatThread = null;
		}
		boolean recorded = false;
		if (this.recorder != null) {
			try {
				this.recorder.stop();
				recorded = true;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			this.recorder.release();
			this.recorder = null;
		}
		if (send && recorded && System.currentTimeMillis() - this.lastSendTime >= 1000) {
			if (!this.orderAvailable) {
				sendText(getString(R.string.xmpp_chat_order_isunavaiable));
			} else {
				// 状态0的语音消息由ChatMessageAdapter上传后发送
				addMessage(4, this.recordPath);
			}
		} else if (this.recordPath != null) {
			new File(this.recordPath).delete();
		}
	}

	@Override
	protected void onDestroy() {
		if (this.sending) {
			stopSending(false);
		}
		DemandManager.getInstance().removeListener(this.demandListener);
		if (this.orderLoader != null) {
			this.orderLoader.cancel();
		}
		if (this.adapter != null) {
			this.adapter.mediaPlayer.stop();
			this.adapter.release();
		}
		super.onDestroy();
	}

	/**
	 * 第一个响应的商家可直接给客户打电话
	 */
	class ChatThreadOpener implements View.OnClickListener {
		public void onClick(View v) {
			if (didiInfo != null && !TextUtils.isEmpty(didiInfo.getType())) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + didiInfo.getType()));
				startActivity(intent);
			}
		}
	}
}
