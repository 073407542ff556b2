/*
 * Shows one express-delivery order to a merchant and lets them request completion, mark it
 * satisfied, bind or change a waybill, add progress, chat with the customer and reply to their
 * comment. initData reads the member and order ids from the intent and calls loadData, which sends
 * one request per operation code through a fresh MerchantApiClient. DetailHandler switches on
 * msg.arg1, parsing the order JSON for code 1 and showing feedback for codes 3 and 4, then redraws
 * the screen from the shared order field. The dataLoaded flag limits the status-dependent layout
 * to one pass per load, and system messages 201 or 202 for this order clear it and fetch again.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.ServiceProgressAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.CommentBean;
import com.mellalix.didi.business.bean.CommentReply;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.bean.OrderInfo;
import com.mellalix.didi.business.bean.ProcessBean;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.MediaController;
import com.mellalix.didi.business.common.ServiceIconHelper;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.sound.VoiceLoadTask;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.xmpp.ChatEditText;
import com.mellalix.didi.business.xmpp.ChatRecord;
import com.mellalix.didi.business.xmpp.CycleLoading;
import com.mellalix.didi.business.xmpp.PersonalChat;
import com.mellalix.didi.business.xmpp.XmppPrefs;
import com.mellalix.didi.business.zxing.EnteringOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most of its own buttons, as the MediaController loading callback
 * that drives the voice indicator, and as a MsgCenter listener so that pushed system messages can
 * trigger a reload of this order.
 */
public class OrderDetailForExpress extends BaseActivity implements OnClickListener,MediaController.LoadingCallback , MsgCenter.MsgListener{
    private View playButton;
    private Button   callButton;
    private ImageView avatarView;
    private TextView  nameView;
    private TextView  serviceView;
    private TextView  serviceTagView;
    private TextView addTimeView;
    private ImageView  sexView;
    /** 界面状态是否已按订单数据初始化 */
    private boolean dataLoaded = false;
    private View stateView;
    private TextView stateText;
    private View unfinishedView;
    private View finishedView;
    private View sendReplyView;
    private TextView firstTag;
    private TextView secondTag;
    private TextView thirdTag;
    private TextView fourthTag;
    private TextView fifthTag;
    /**
     * Package-visible, like voiceLength and voiceLoading below, so that helper classes outside
     * this activity can reach these views.
     */
    Button serviceButton;
    TextView voiceLength;
    CycleLoading voiceLoading;
    private ChatRecord chatRecord;
    /** 进度列表 */
    private ListView progressList;
    private View bottomView;
    /**
     * Read once from the "orderid" intent extra, then sent with every request and compared with
     * the extra of incoming system messages to decide whether a push concerns this screen.
     */
    private String orderId;
    private String memberId;
    /**
     * Stays null until the first code-1 response parses without a JSONException; DetailHandler
     * skips all rendering while it is null. Each later successful parse replaces it, and a failed
     * parse leaves the previous value in place.
     */
    OrderInfo order;
    private TextView extraText;
    MediaPlayer mediaPlayer;
    /**
     * A new VoiceLoadTask is created on every handler pass that renders an order with a non-empty
     * voice value.
     */
    VoiceLoadTask voicePlayer;
    private View rightLayout;
    /** 绑定 */
    private View bindView;
    private ImageView bindIcon;
    private TextView bindText;
    private Context context;
    /** 修改订单 */
    Button changeButton;
    /** 请求对象 */
    private MerchantApiClient requestTask;
    /** 物流进度 */
    private List progressItems;
    /** 评论区域 */
    private View commentView;
    private ScrollView scrollContainer;
    private ImageView commentIcon;
    private TextView  commentName;
    private TextView  commentType;
    private RatingBar integrityRating;
    private RatingBar qualityRating;
    private RatingBar attitudeRating;
    private TextView  commentTime;
    private TextView  commentContent;
    private AsyncImageLoader imageLoader;
    private TextView replyContent;
    private TextView replyTime;
    private View     replyView;
    /** 回复按钮 */
    private TextView replyButton;
    private View    replyEditView;
    private ChatEditText replyInput;
    /** 回复的评论Id */
    private String replyTargetId = "";
    /**
     * The process-wide MsgCenter instance; this activity registers itself in onCreate and must
     * unregister in onDestroy so the instance does not keep calling a destroyed screen.
     */
    private MsgCenter messageCenter = MsgCenter.getInstance();
    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * runs handleMessage on that thread's Looper, the main thread for an activity, which is what
     * allows it to touch views.
     */
    DetailHandler detailHandler = new DetailHandler();
    /**
     * Owns voice playback; it is stopped both in onPause and in onDestroy so audio does not keep
     * playing after the screen leaves the foreground.
     */
    public MediaController sessionHelper = new MediaController();

    /* @see com.mellalix.didi.business.base.BaseActivity#onCreate(android.os.Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bill_detail_kuaidi);
        super.initAll();
        // Registration happens only after initAll, so a pushed message cannot trigger loadData
        // before the views and ids are in place.
        messageCenter.addListener(this);
    }

    /* @see com.mellalix.didi.business.base.BaseActivity#initData() */
    @Override
    public void initData() {
        context = OrderDetailForExpress.this;
        Intent intent = getIntent();
        memberId = intent.getStringExtra("mid");
        orderId = intent.getStringExtra("orderid");
        // Code 1 fetches the full order detail; its response is what first fills the order field
        // and draws the screen.
        loadData(1);
    }

    /**
     * 按操作码发起对应的请求
     * 
     * @param operationCode 操作码
     */
    void loadData(int operationCode) {
        // Each call builds a new client and overwrites requestTask, so only the most recent
        // request can be cancelled in onDestroy. The operation code travels with the result
        // callback, which lets the response be matched to the request that produced it.
        requestTask = new MerchantApiClient(new ExpressResultCallback(
                OrderDetailForExpress.this, operationCode));
        requestTask.setContext(this);
        requestTask.setLoadingText(getString(R.string.send_info));
        // Code 1 loads the order, 2 requests completion of service, 3 applies the shuangyue action
        // from the title bar, and 4 posts a reply. Any other code still creates a client but sends
        // nothing.
        switch (operationCode) {
            case 1:
                requestTask.getShopOrderInfo(memberId, orderId);
                break;
            case 2:
                requestTask.requestOrder(memberId, orderId);
                break;
            case 3:
                requestTask.applyShuangyue(memberId, orderId);
                break;
            case 4:
                // replyTargetId stays empty until DetailHandler has shown a comment for a finished
                // order; the reply text is trimmed of surrounding whitespace before it is sent.
                requestTask.replyComment(memberId, replyTargetId,
                        replyInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /* @see android.view.View.OnClickListener#onClick(android.view.View) */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // This branch is intentionally empty; the working play listener is
        // ExpressPlayClickListener, set by DetailHandler once a voice message exists.
        if (viewId == R.id.playBtn) {
            // 播放按钮的点击在语音加载后单独设置

        } else if (viewId == R.id.callBtn) {
            // Uses the nickname unless it is empty or the literal text "null" that the server
            // sends for a missing value; then it falls back to a masked phone number or a generic
            // unknown-user label.
            String userName = order.getNickName();
            if (userName.equals("null") || "".equals(userName)) {
                String phoneNumber = order.getUserName();
                // For an 11-digit value such as 13812345678, characters 0 to 2 and 7 to 10 are
                // kept, giving 138****5678; any value shorter than 11 characters gets the
                // unknown-user string instead.
                if (phoneNumber.length() >= 11) {
                    userName = phoneNumber.subSequence(0, 3) + "****"
                            + phoneNumber.substring(7, 11);
                } else {
                    userName = getString(R.string.weizhiyonghu);
                }
            }

            // The chat screen receives two objects: DetailInfo, which carries a summary of the
            // order plus an extras map with its id, user id, status and add time, and ChatRecord,
            // which identifies the peer to chat with.
            chatRecord = new ChatRecord();
            DetailInfo didiInfo = new DetailInfo();
            didiInfo.setCode(order.getPhoto());
            didiInfo.setName(userName);
            didiInfo.setAddress(order.getParentName());
            didiInfo.setPhone(order.getParentName());
            didiInfo.setDetail(order.getIcon());
            didiInfo.setTime(order.getAddTime());
            didiInfo.setType(order.getUserName());
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("orderid", order.getOrderId());
            hashMap.put("userid", order.getUserId());
            hashMap.put("status", order.getStatus());
            hashMap.put("addtime", order.getAddTime());
            didiInfo.setExtras(hashMap);

            chatRecord.setUserName(userName);
            chatRecord.setContent(order.getDid());
            chatRecord.setAvatarUrl(order.getPhoto());
            // The chat address is built as the customer's user id, then "_1_dd@", then the service
            // name from XmppPrefs; for user 42 on service example it would read 42_1_dd@example.
            chatRecord.setUserId(order.getUserId() + "_1_dd@"
                    + XmppPrefs.getServiceName(this));
            Intent chatIntent = new Intent(OrderDetailForExpress.this, PersonalChat.class);
            chatIntent.putExtra("didiInfor", didiInfo);
            chatIntent.putExtra("bean", chatRecord);
            chatIntent.putExtra("rangking", "1");
            startActivity(chatIntent);
        } else if (viewId == R.id.serviceBtn) {
            /** 请求服务 */
            loadData(2);
        } else if (viewId == R.id.addProgressBtn) {
            // Opens the screen for adding a progress entry with the same member and order ids;
            // nothing here reloads the list when that screen returns.
            Intent progressIntent = new Intent(OrderDetailForExpress.this,
                    OrderDetailAddProgress.class);
            progressIntent.putExtra("mid", memberId);
            progressIntent.putExtra("orderid", orderId);
            startActivity(progressIntent);
        } else if (viewId == R.id.replyBtn) {
            /** 回复按钮 */
            replyEditView.setVisibility(View.VISIBLE);
            replyEditView.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (viewId == R.id.weibangding) {
            Intent enterOrderIntent = new Intent(OrderDetailForExpress.this,
                    EnteringOrder.class);
            enterOrderIntent.putExtra("orderid", orderId);
            // Both the bind area and the change button open EnteringOrder with request code 4, so
            // onActivityResult treats binding a new waybill and changing an existing one the same
            // way.
            startActivityForResult(enterOrderIntent,
                    4);
        } else if (viewId == R.id.changeBtn) {
            /** 修改运单号 */
            Intent changeIntent = new Intent(OrderDetailForExpress.this,
                    EnteringOrder.class);
            changeIntent.putExtra("orderid", orderId);
            startActivityForResult(changeIntent,
                    4);
        } else if (viewId == R.id.send_reply) {
            // Sends the current reply text against replyTargetId; the success path in
            // DetailHandler case 4 updates the reply area locally instead of reloading.
            loadData(4);
        }
    }

    /* @see android.app.Activity#onActivityResult(int,
     * int, android.content.Intent) */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored entirely, so a cancel that returns no data shows
        // no message.
        if (data != null) {
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        case 4:
                            data.getStringExtra("result");
                            // After a successful binding the layout is switched to the bound state
                            // straight away, and loadData(1) then refreshes the progress list from
                            // the server.
                            showDialog(getString(R.string.luruchenggong),
                                    LoadingToast.ToastState.LOAD_SUCCESS);
                            bindView.setVisibility(View.GONE);
                            progressList.setVisibility(View.VISIBLE);
                            changeButton.setVisibility(View.VISIBLE);
                            loadData(1);
                            break;
                        default:
                            break;
                    }
                    break;
                case RESULT_CANCELED:
                    switch (requestCode) {
                        case 4:
                            // On cancel, the "result" extra returned by EnteringOrder is shown as
                            // the failure message.
                            showDialog(data.getStringExtra("result"),
                                    LoadingToast.ToastState.LOAD_FAILURE);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /* @see com.mellalix.didi.business.base.BaseActivity#initViews() */
    @Override
    public void initViews() {
        // The title bar gets CloseListener for its back action and ConfirmClickListener for its
        // right-hand button, which sends operation 3.
        DialogHelper.initTitleBar(OrderDetailForExpress.this, new CloseListener(),
                0,
                getString(R.string.order_detail), null, "", new ConfirmClickListener(),
                getString(R.string.shuangyue));
        scrollContainer = (ScrollView) findViewById(R.id.scrollView);
        // Starts the detail at the top of the scroll view.
        scrollContainer.smoothScrollTo(0, 0);
        avatarView = (ImageView) findViewById(R.id.icon);
        serviceView = (TextView) findViewById(R.id.service);
        nameView = (TextView) findViewById(R.id.username);
        sexView = (ImageView) findViewById(R.id.sex);
        serviceTagView = (TextView) findViewById(R.id.serviceTag);
        addTimeView = (TextView) findViewById(R.id.addtime);
        stateView = findViewById(R.id.state);
        stateText = (TextView) findViewById(R.id.state_text);
        unfinishedView = findViewById(R.id.fuwujindu_weiwancheng);
        finishedView = findViewById(R.id.fuwujindu_wancheng);
        replyButton = (TextView) findViewById(R.id.replyBtn);
        firstTag = (TextView) findViewById(R.id.tag1);
        secondTag = (TextView) findViewById(R.id.tag2);
        thirdTag = (TextView) findViewById(R.id.tag3);
        fourthTag = (TextView) findViewById(R.id.tag4);
        fifthTag = (TextView) findViewById(R.id.tag5);
        callButton = (Button) findViewById(R.id.callBtn);
        serviceButton = (Button) findViewById(R.id.serviceBtn);
        playButton = findViewById(R.id.playBtn);
        progressList = (ListView) findViewById(R.id.progressList);
        voiceLoading = (CycleLoading) findViewById(R.id.voiceIco);
        voiceLength = (TextView) findViewById(R.id.voiceLength);
        bottomView = findViewById(R.id.bottomView);
        extraText = (TextView) findViewById(2);
        extraText.setVisibility(View.GONE);
        rightLayout = findViewById(R.id.layout_right);
        // The right-hand title layout is made non-clickable so that only the button set up by
        // initTitleBar responds.
        rightLayout.setClickable(false);
        bindView = findViewById(R.id.weibangding);
        bindIcon = (ImageView) findViewById(R.id.bangding_btn);
        bindText = (TextView) findViewById(R.id.bangding_txt);
        changeButton = (Button) findViewById(R.id.changeBtn);
        // 评论部分
        imageLoader = AsyncImageLoader.getInstance(this);
        // Comment avatars are requested at 60 by 60; the loader is obtained through getInstance,
        // and the same instance's cache is cleared in onDestroy.
        imageLoader.setTargetSize(60, 60);
        commentView = findViewById(R.id.commentView);
        commentIcon = (ImageView) findViewById(R.id.comment_icon);
        commentContent = (TextView) findViewById(R.id.content);
        commentName = (TextView) findViewById(R.id.name);
        commentTime = (TextView) findViewById(R.id.time);
        commentType = (TextView) findViewById(R.id.type);
        integrityRating = (RatingBar) findViewById(R.id.zhishu);
        qualityRating = (RatingBar) findViewById(R.id.zhiliang);
        attitudeRating = (RatingBar) findViewById(R.id.taidu);
        replyContent = (TextView) findViewById(R.id.reply_content);
        replyTime = (TextView) findViewById(R.id.reply_time);
        replyView = findViewById(R.id.replyView);
        replyEditView = findViewById(R.id.reply_edittext);
        replyInput = (ChatEditText) findViewById(R.id.reply_txt);
        sendReplyView = findViewById(R.id.send_reply);
    }

    /* @see com.mellalix.didi.business.base.BaseActivity#initListeners() */
    @Override
    public void initListeners() {
        callButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        // Registered here only so the play view counts as clickable; onClick ignores it until
        // DetailHandler replaces this listener.
        playButton.setOnClickListener(this);
        extraText.setOnClickListener(this);
        bindView.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        sendReplyView.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        // The add-progress button has no field of its own and is looked up only to attach the
        // listener.
        findViewById(R.id.addProgressBtn).setOnClickListener(this);
    }

    /* @see android.app.Activity#onBackPressed() */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /* @see android.app.Activity#onPause() */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback whenever the activity goes into the background.
        sessionHelper.stop();
    }

    /* @see com.mellalix.didi.business.msgcenter.MsgCenter.MsgListener#onMsgChanged(com.mellalix.didi.business.msgcenter.Msg,
     * com.mellalix.didi.business.msgcenter.MsgCenter.MsgListener.MsgAction) */
    @Override
    public void onMsgChanged(Msg who, MsgCenter.MsgListener.MsgAction action) {
        // Only received messages of the SystemBeanMsg type are considered; every other action or
        // message type is ignored.
        if (action == MsgCenter.MsgListener.MsgAction.RECEIVE_MSG && who instanceof SystemBeanMsg) {
            SystemBeanMsg systemMsg = (SystemBeanMsg) who;
            // Codes 201 and 202 both count as a change to this order only when the message extra
            // equals orderId. Clearing dataLoaded before the reload makes DetailHandler rebuild
            // the status layout, for example moving from in-service to finished.
            if (systemMsg.getCode2() == 202
                    && systemMsg.getExtra().equals(orderId)) {
                dataLoaded = false;
                loadData(1);
            }
            if (systemMsg.getCode2() == 201
                    && systemMsg.getExtra().equals(orderId)) {
                dataLoaded = false;
                loadData(1);
            }
        }
    }

    /* @see android.app.Activity#onDestroy() */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared image cache, unregisters from MsgCenter, cancels the last request so
        // no response arrives after destruction, and stops audio.
        AsyncImageLoader.getInstance(this).clearCache();
        messageCenter.removeListener(this);
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        sessionHelper.stop();
        System.gc();
    }

    /** 详细信息处理 */
    class DetailHandler extends Handler {
        OrderDetailForExpress outer = OrderDetailForExpress.this;
        /* @see android.os.Handler#handleMessage(android.os.Message) */
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected to be the response body as a String. Only the code-1 case reads
            // it, while codes 3 and 4 only react to success.
            super.handleMessage(msg);
            String result = ((String) msg.obj);
            switch (msg.arg1) {
                case 1: {
                    String icon;
                    String serviceName;
                    String userName;
                    String sex;
                    String addTime;
                    String status;
                    String voice;
                    String servieName;
                    String serviceTime;
                    String serviceStatus;
                    String pStatus;
                    String reommentId;
                    String photo;
                    String nickName;
                    try {
                        // Every field is read with getString, which throws JSONException if a key
                        // is missing. The catch only logs that exception, so order keeps its
                        // previous value and the rendering below still runs with it.
                        JSONObject orderJson = new JSONObject(result);
                        icon = orderJson.getString("icon");
                        serviceName = orderJson.getString("parentname");
                        userName = orderJson.getString("username");
                        sex = orderJson.getString("sex");
                        servieName = orderJson.getString("servicename");
                        addTime = orderJson.getString("addtime");
                        voice = orderJson.getString("voice");
                        status = orderJson.getString("status");
                        // progressItems is replaced on every parse, and the adapter built later in
                        // this method reads the new list.
                        progressItems = new ArrayList<ProcessBean>();
                        /** 进度信息 */
                        Object processObject = orderJson.get("process");
                        // Progress entries are read only when "process" is a JSON object. Any
                        // other value leaves the list empty, so the progress list has no rows.
                        if (processObject instanceof JSONObject) {
                            String kuaidiCode = getString(R.string.kuaididanhao)
                                    + ((JSONObject) processObject).getString("nu");
                            String wuliu = getString(R.string.wuliugongsi)
                                    + ((JSONObject) processObject).getString("com");
                            JSONArray jsonArray = ((JSONObject) processObject)
                                    .getJSONArray("data");
                            // Each element of the "data" array becomes one ProcessBean holding its
                            // content and add time, in array order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObject = jsonArray.getJSONObject(i);
                                String processAddTime;
                                String processItem = innerObject.getString("content");
                                processAddTime = innerObject.getString("addtime");
                                progressItems.add(new ProcessBean(processItem, processAddTime));
                            }
                        }
                        // These values are passed by position into the OrderInfo constructor
                        // below, so their order there must stay in line with that constructor.
                        serviceTime = orderJson.getString("sid");
                        serviceStatus = orderJson.getString("did");
                        reommentId = orderJson.getString("userid");
                        photo = orderJson.getString("photo");
                        nickName = orderJson.getString("nickname");
                        pStatus = orderJson.getString("pstatus");
                        /** 评论部分 */
                        JSONArray commendArray = orderJson.getJSONArray("comment");
                        ArrayList commentList = new ArrayList();
                        for (int i = 0; i < commendArray.length(); i++) {
                            JSONObject subObject = commendArray.getJSONObject(i);
                            String subCommentId = subObject.getString("id");
                            String subIcon = subObject.getString("photo");
                            String subContent = subObject.getString("content");
                            String subUserName = subObject.getString("nickname");
                            String phoneNumber = subObject.getString("username");
                            String subAddTime = subObject.getString("addtime");
                            String subType = subObject.getString("parentname");
                            JSONArray replyArray = subObject.getJSONArray("reply");
                            ArrayList<CommentReply> commentReplyList = new ArrayList<CommentReply>();
                            for (int j = 0; j < replyArray.length(); j++) {
                                JSONObject replyObject = replyArray.getJSONObject(j);
                                int id = replyObject.getInt("id");
                                String replyContent = replyObject.getString("content");
                                String replyAddTime = replyObject.getString("addtime");
                                CommentReply commentReply = new CommentReply(id,
                                        replyContent, replyAddTime);
                                commentReplyList.add(commentReply);
                            }
                            String integrityIndex = subObject.getString("integrityindex");
                            String serviceQuality = subObject.getString("servicequality");
                            String attitude = subObject.getString("attitude");
                            // The comment id arrives as a string and is converted with
                            // Integer.parseInt; a non-numeric id throws NumberFormatException,
                            // which the JSONException catch around this block does not handle.
                            CommentBean commentBean = new CommentBean(
                                    Integer.parseInt(subCommentId), subIcon,
                                    subContent, subUserName, subAddTime, subType,
                                    commentReplyList, integrityIndex, serviceQuality,
                                    attitude, phoneNumber);
                            commentList.add(commentBean);
                        }

                        String remarkStrOriginal = getString(R.string.miaosu1)
                                + orderJson.getString("remark");
                        // An empty remark or the literal "null" becomes an empty string, which
                        // keeps the first tag hidden later. Any other remark is prefixed with the
                        // miaosu1 label.
                        String remarkString = orderJson.getString("remark").equals("null")
                                || orderJson.getString("remark").equals("") ? ""
                                        : remarkStrOriginal;
                        String locationStrOriginal = "地址：" + orderJson.getString("location");
                        // The location follows the same rule as the remark but uses a fixed
                        // address prefix; for "5 Main St" the tag reads 地址：5 Main St.
                        String locationString = orderJson.getString("location")
                                .equals("null")
                                || orderJson.getString("location").equals("") ? ""
                                        : locationStrOriginal;
                        // The order id comes from the intent and is not read from the JSON.
                        order = new OrderInfo(icon, serviceName, userName, sex, servieName,
                                addTime, status, remarkString, locationString, voice,
                                progressItems, serviceTime, commentList, orderId,
                                serviceStatus, reommentId, photo, nickName, pStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Code 3 answers the title-bar action sent by ConfirmClickListener.
                case 3: {
                    /** 标记满意 */
                    showDialog(getString(R.string.biaojichenggong),
                            LoadingToast.ToastState.LOAD_SUCCESS);
                    break;
                }
                case 4: {
                    showDialog(getString(R.string.reply_success),
                            LoadingToast.ToastState.LOAD_SUCCESS);
                    // After a reply is sent, the reply button and editor are hidden and the reply
                    // area shows the text still in the input box, so no reload is needed.
                    replyButton.setVisibility(View.GONE);
                    replyEditView.setVisibility(View.GONE);
                    replyView.setVisibility(View.VISIBLE);
                    replyContent.setText(replyInput.getText().toString().trim());
                    // The current time is converted to whole seconds before formatting, which is
                    // the unit TimeUtil.formatTime is given here.
                    long currentTime = System.currentTimeMillis() / 1000;
                    String TimeFormat = TimeUtil.formatTime(String.valueOf(currentTime),
                            "yyyy-MM-dd HH:mm:ss");
                    replyTime.setText(TimeFormat);

                    toggleKeyboard();
                    break;
                }
                default:
                    break;
            }
            // This block runs after every message, including codes 3 and 4, as long as an order
            // has been parsed at least once.
            if (order != null) {
                /** 绑定运单号 */
                if (order.getBindStatus().equals("0")) {
                    bindView.setVisibility(View.VISIBLE);
                    bindIcon.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.needs_normal));
                    bindText.setText(getString(R.string.bind_kuaidi));
                    progressList.setVisibility(View.GONE);
                    changeButton.setVisibility(View.GONE);
                } else if (order.getBindStatus().equals("1")) {
                    bindView.setVisibility(View.GONE);
                    progressList.setVisibility(View.VISIBLE);
                    changeButton.setVisibility(View.VISIBLE);

                } else if (order.getBindStatus().equals("2")) {
                    bindView.setVisibility(View.GONE);
                    progressList.setVisibility(View.VISIBLE);
                    changeButton.setVisibility(View.VISIBLE);

                }
                /** 判断当前界面的显示 */
                if (dataLoaded == false) {
                    // Status "1" waits for the customer: the service button is disabled and the
                    // change button is hidden, overriding the bind branch above.
                    if (order.getStatus().equals("1")) {
                        serviceButton
                                .setText(getString(R.string.wait_for_customer));
                        serviceButton.setClickable(false);
                        stateText.setText(getString(R.string.wait_for_confirm));
                        unfinishedView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        changeButton.setVisibility(View.GONE);
                        commentView.setVisibility(View.GONE);
                    } else if (order.getStatus().equals("0")) {
                        serviceButton.setText(getString(R.string.request_for_finish));
                        serviceButton.setClickable(true);
                        stateText.setText(getString(R.string.servcing));
                        unfinishedView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        commentView.setVisibility(View.GONE);
                    } else if (order.getStatus().equals("2")) {
                        bindView.setVisibility(View.GONE);
                        progressList.setVisibility(View.VISIBLE);
                        callButton.setVisibility(View.GONE);
                        serviceButton.setVisibility(View.GONE);
                        stateText.setText(getString(R.string.overed));
                        unfinishedView.setVisibility(View.GONE);
                        finishedView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.GONE);
                        progressList.setVisibility(View.VISIBLE);
                        stateView.setBackgroundResource(R.drawable.state_finish);
                        // Only the first comment is displayed, and its first reply, if any, is the
                        // only reply shown.
                        if (order.getComments().size() > 0) {
                            commentView.setVisibility(View.VISIBLE);
                            // The reply button is offered only while the first comment has no
                            // replies yet.
                            if (((CommentBean) order.getComments().get(0)).getReplies()
                                    .size() > 0) {
                                replyButton.setVisibility(View.GONE);
                            } else {
                                replyButton.setVisibility(View.VISIBLE);
                            }

                            imageLoader.displayImage(((CommentBean) order.getComments()
                                    .get(0)).getPhoto(), commentIcon);
                            String commentContentStrFromServer = ((CommentBean) order.getComments()
                                    .get(0)).getContent();
                            if (!"null".equals(commentContentStrFromServer)
                                    && !"".equals(commentContentStrFromServer)) {
                                commentContent
                                        .setText(commentContentStrFromServer);
                            } else {
                                commentContent.setText("暂无评论");
                            }
                            String serviceUserName = ((CommentBean) order.getComments()
                                    .get(0)).getNickName();
                            // The commenter's name uses the same fallback as the customer name:
                            // literal "null" or empty gives a masked 11-digit phone, otherwise the
                            // unknown-user string.
                            if (serviceUserName.equals("null")
                                    || "".equals(serviceUserName)) {
                                String phone = ((CommentBean) order.getComments()
                                        .get(0)).getUserName();
                                if (phone.length() >= 11) {
                                    serviceUserName = phone.subSequence(0, 3)
                                            + "****" + phone.substring(7, 11);
                                } else {
                                    serviceUserName = getString(R.string.im_friend_info_unkonwnuser);
                                }
                            }
                            commentName.setText(serviceUserName);
                            commentTime.setText(((CommentBean) order.getComments()
                                    .get(0)).getAddTime());
                            commentType.setText(((CommentBean) order.getComments()
                                    .get(0)).getType());
                            // Each rating string is parsed with Float.parseFloat, so the server
                            // must send numeric text for all three ratings.
                            integrityRating.setRating(Float.parseFloat(((CommentBean) order
                                    .getComments().get(0)).getIntegrityIndex()));
                            qualityRating.setRating(Float.parseFloat(((CommentBean) order
                                    .getComments().get(0)).getServiceQuality()));
                            attitudeRating.setRating(Float.parseFloat(((CommentBean) order
                                    .getComments().get(0)).getAttitude()));
                            // Stores the first comment's id as text so that a later loadData(4)
                            // replies to it.
                            replyTargetId = ((CommentBean) order.getComments()
                                    .get(0)).getId()
                                    + "";

                            if (((CommentBean) order.getComments().get(0)).getReplies()
                                    .size() > 0) {
                                replyView.setVisibility(View.VISIBLE);
                                replyContent.setText(((CommentReply) ((CommentBean) order.getComments().get(0))
                                        .getReplies().get(0)).getContent());
                                replyTime.setText(((CommentReply) ((CommentBean) order.getComments().get(0))
                                        .getReplies().get(0)).getAddTime());
                            } else {
                                replyView.setVisibility(View.GONE);
                            }
                        } else {
                            commentView.setVisibility(View.GONE);
                        }
                    }
                    // Set even when the status is none of "0", "1" or "2", so an unknown status
                    // skips the layout until dataLoaded is cleared again.
                    dataLoaded = true;
                }
                // The avatar is picked from the order's icon code through ServiceIconHelper, not
                // loaded from a URL.
                avatarView.setBackgroundResource(ServiceIconHelper.getServiceIcon(order
                        .getIcon()));
                serviceView.setText(order.getParentName());
                String userNameStr = order.getNickName();
                if (userNameStr.equals("null") || "".equals(userNameStr)) {
                    String phoneNumber = order.getUserName();
                    if (phoneNumber.length() >= 11) {
                        userNameStr = phoneNumber.subSequence(0, 3) + "****"
                                + phoneNumber.substring(7, 11);
                    } else {
                        userNameStr = getString(R.string.im_friend_info_unkonwnuser);
                    }
                }
                nameView.setText(userNameStr);
                // Sex "1" shows the male icon and "2" the female icon; "0" or any other value
                // leaves the image as it is.
                if (!order.getSex().equals("0")) {
                    if (order.getSex().equals("1")) {
                        sexView.setImageResource(R.drawable.male_ico);
                    } else if (order.getSex().equals("2")) {
                        sexView.setImageResource(R.drawable.female_ico);
                    }
                }
                serviceTagView.setText(order.getServiceName());
                // The add time is skipped when the server sends the literal "null".
                if (!order.getAddTime().equals("null")) {
                    addTimeView.setText(order.getAddTime());
                }
                /** 加载语音 */
                if (!order.getVoice().equals("")) {
                    playButton.setVisibility(View.VISIBLE);
                    voicePlayer = new VoiceLoadTask(voiceLength, voiceLoading,
                            context.getResources());
                    voicePlayer.execute(order.getVoice());
                    playButton.setOnClickListener(new ExpressPlayClickListener(this));
                }
                // A new adapter is built on every pass over the current progressItems list; it
                // also serves as the list's scroll listener.
                ServiceProgressAdapter adapter = new ServiceProgressAdapter(
                        OrderDetailForExpress.this, progressItems);
                progressList.setAdapter(adapter);
                progressList.setOnScrollListener(adapter);
                adapter.notifyDataSetChanged();
                // The remark and location tags are made visible only when non-empty, which the
                // parsing step ensures for missing or "null" values.
                if (!order.getRemark().equals("")) {
                    firstTag.setText(order.getRemark());
                    firstTag.setVisibility(View.VISIBLE);
                }
                if (!order.getLocation().equals("")) {
                    secondTag.setText(order.getLocation());
                    secondTag.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** 后退 */
    OnClickListener clickListener = new OnClickListener() {
        /* @see android.view.View.OnClickListener#onClick(android.view.View) */
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /** 将毫秒时长格式化为 00:ss */
    public String formatDuration(int duration) {
        // The milliseconds are rounded to the nearest second, then split into minutes and seconds.
        // For example, 4,600 ms gives "00:05" and 75,000 ms gives "01:15".
        int seconds = Math.round((float) duration / 1000);
        // Minutes are not capped at 59 and %02d only pads, so 6,000,000 ms gives "100:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Handler used to post refreshTask, which updates the voice playback progress.
     */
    Handler progressHandler = new Handler();

    Runnable refreshTask = new ExpressAudioProgressRunnable(this);

    /* @see com.mellalix.didi.business.common.MediaController.LoadingCallback#stopLoading(java.lang.Object) */
    @Override
    public void stopLoading(Object what) {
        // The MediaController callbacks pass the loading view as a plain Object, so it must be a
        // CycleLoading or the cast fails.
        CycleLoading loading = ((CycleLoading) what);
        loading.stopLoading();
    }

    /* @see com.mellalix.didi.business.common.MediaController.LoadingCallback#stopLoadingOnFailure(java.lang.Object) */
    @Override
    public void stopLoadingOnFailure(Object what) {
        // A failed load stops the indicator in the same way a normal stop does.
        CycleLoading loading = ((CycleLoading) what);
        loading.stopLoading();
    }

    /* @see com.mellalix.didi.business.common.MediaController.LoadingCallback#stopLoadingAndRefresh(java.lang.Object) */
    @Override
    public void stopLoadingAndRefresh(Object what) {
        // Starts the indicator animation, then posts refreshTask so playback progress starts
        // updating on progressHandler's thread.
        CycleLoading loading = ((CycleLoading) what);
        loading.startLoading();
        progressHandler.post(refreshTask);
    }

    /**
     * 提供字符串获取方法
     * 
     * @param stringId 字符串资源Id
     * @return 字符串
     */
    final String getStringById(int stringId) {
        // Package-visible wrapper so helper classes can resolve string resources through this
        // activity.
        return getString(stringId);
    }

    /** 根据按钮点击确定响应的关闭事件 */
    class CloseListener implements OnClickListener {
        /* @see android.view.View.OnClickListener#onClick(android.view.View) */
        @Override
        public void onClick(View v) {
            // Closes the detail screen from the title-bar back action set in initViews.
            finish();
        }
    }

    /** 进行相关服务 */
    private class ConfirmClickListener implements OnClickListener {
        /* @see android.view.View.OnClickListener#onClick(android.view.View) */
        @Override
        public void onClick(View v) {
            // The title-bar confirm button sends operation 3; DetailHandler case 3 shows the
            // success message.
            loadData(3);
        }

    }
}
