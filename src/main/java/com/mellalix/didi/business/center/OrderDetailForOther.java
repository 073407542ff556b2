/*
 * Loads one order by member id and order id, turns the JSON reply into an OrderInfo, and renders
 * its status, customer, voice note, photos, progress list and first comment. Its buttons open a
 * chat with the customer, request that the service be marked finished, open the add-progress
 * screen and reply to a comment. sendRequest starts every server call with a numeric code.
 * MessageHandler parses or reacts to results and then redraws from the shared orderInfo,
 * imagePaths and progressItems fields. The isCommentLoaded flag makes the status and comment
 * section draw once per load, and a refresh intent or a matching system message clears it and
 * reloads.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.mellalix.didi.business.common.MediaController.LoadingCallback;
import com.mellalix.didi.business.common.ServiceIconHelper;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.imageBrowse.LocalImageBrose;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.MsgCenter.MsgListener;
import com.mellalix.didi.business.msgcenter.MsgCenter.MsgListener.MsgAction;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.sound.VoiceLoadTask;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.xmpp.ChatEditText;
import com.mellalix.didi.business.xmpp.ChatRecord;
import com.mellalix.didi.business.xmpp.CycleLoading;
import com.mellalix.didi.business.xmpp.PersonalChat;
import com.mellalix.didi.business.xmpp.XmppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own click listener, as the audio LoadingCallback and as a MsgCenter
 * listener.
 */
public class OrderDetailForOther extends BaseActivity implements View.OnClickListener, LoadingCallback, MsgListener {

    private TextView serviceNameText;
    private TextView serviceTagText;
    private Button callButton;
    private Button serviceButton;
    private View playButton;
    private View addProgressButton;
    private ListView progressList;

    private TextView tagView0;
    private TextView tagView1;
    private TextView tagView2;
    private TextView kongcheLeftText;
    private TextView kongcheRightText;
    private TextView tagView3;
    private TextView tagView4;
    private TextView leftText;
    private TextView rightText;
    private TextView lahuoLeftText;
    private TextView lahuoRightText;
    private TextView tagView5;
    private TextView tagView6;

    /**
     * Progress entries rebuilt on every successful order parse and handed to a new
     * ServiceProgressAdapter on each redraw.
     */
    private List progressItems;

    CycleLoading voiceLoading;
    TextView voiceLengthText;

    private TextView commentNameText;
    private TextView commentContentText;
    private TextView commentTimeText;
    private TextView commentTypeText;

    private RatingBar indexRating;
    private RatingBar qualityRating;
    private RatingBar attitudeRating;

    private TextView replyContentText;
    private TextView replyTimeText;

    private View replyView;
    private View replyEditView;

    private ChatEditText replyEditText;

    private View sendReplyButton;

    private ChatRecord chatSession;

    private String orderId;

    private View stateView;
    private TextView stateText;

    private View unfinishedProgressView;
    private View finishedProgressView;

    private View insuranceView;
    private View kongcheView;
    private View lahuoView;

    private TextView replyButton;
    /**
     * Set true once the status and comment views have been drawn, so later handler messages skip
     * that section. It is cleared before each reload.
     */
    private boolean isCommentLoaded = false;
    private View bottomView;
    private TextView placeholderText;

    VoiceLoadTask voicePlayTask;

    /**
     * Replaced on every sendRequest call, so onDestroy can cancel only the most recent request.
     */
    private MerchantApiClient orderRequest;
    private String memberId;

    private View rightLayout;

    private View imagesView;
    private ImageView image1View;
    private ImageView image2View;
    /**
     * Customer photo URLs from the order, or null when the reply has no "images" array or an empty
     * one. A null value hides the images block and makes photo taps do nothing.
     */
    private String[] imagePaths;

    private AsyncImageLoader imageLoader;

    MediaPlayer mediaPlayer;

    private ScrollView scrollView;
    private View commentView;
    private ImageView commentIconView;
    private Context context;

    private ImageView iconView;
    private ImageView sexIconView;//性别

    private TextView usernameText;//用户名
    private TextView addTimeText;//订单生成时间

    private MsgCenter msgCenter = MsgCenter.getInstance();

    /**
     * Stays null until the first successful parse. While it is null, the call button shows an
     * error and the handler skips all redrawing.
     */
    OrderInfo orderInfo;

    MessageHandler messageHandler = new MessageHandler();
    public MediaController audioHelper = new MediaController();

    /**
     * Id of the first comment, captured when a finished order is drawn. It stays "" until then,
     * and sendRequest(4) sends it as the reply target.
     */
    private String commentId = "";

    View.OnClickListener detailClickListener = new OtherBackListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.initAll(). The MsgCenter registration added here is
        // removed in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bill_detail);
        super.initAll();
        msgCenter.addListener(this);
    }

    @Override
    public void initData() {
        context = this;
        Intent i = getIntent();
        // Both extras are read once and kept in fields. Every later request, including the ones
        // from onNewIntent, reuses these two ids.
        memberId = i.getStringExtra("mid");
        orderId = i.getStringExtra("orderid");
        sendRequest(1);
    }

    /**
     * Each call builds a fresh client whose callback carries the code. Codes 1 to 4 map to load,
     * finish-service, mark and reply. Any other code creates a client but sends nothing.
     */
    void sendRequest(int code){
        orderRequest = new MerchantApiClient(new OtherResultCallback(this, code));
        orderRequest.setContext(this);
        orderRequest.setLoadingMessage(getString(R.string.send_info));
        switch (code){
            case 1:
                orderRequest.getShopOrderInfo(memberId, orderId);
                break;
            case 2:// 完成服务请求
                orderRequest.requestOrder(memberId, orderId);
                break;
            case 3:
                orderRequest.applyShuangyue(memberId, orderId);
                break;
            case 4:// 回复
                // The reply text is trimmed here, and the handler's case 4 reads the same edit box
                // again to show what was sent.
                orderRequest.replyComment(memberId, commentId, replyEditText.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playBtn) {
            // playback is handled by the listener set once the voice is loaded
        } else if (id == R.id.callBtn) {
            // Without a loaded order there is nothing to chat about, so the else branch shows the
            // network-failure toast.
            if (orderInfo!=null) {
                String username = orderInfo.getNickname();
                // The nickname may arrive as the literal string "null". In that case the username
                // is masked by keeping its first three and its eighth to eleventh characters, so
                // "12345678901" becomes "123****8901". Usernames shorter than 11 characters fall
                // back to the unknown-user label.
                if (username.equals("null") || "".equals(username)) {
                    String phone = orderInfo.getUsername();
                    if (phone.length()>=11) {
                        username = phone.substring(0, 3)+"****"+phone.substring(7, 11);
                    }else{
                        username = getString(R.string.im_friend_info_unkonwnuser);
                    }
                }
                // Builds the chat target passed to PersonalChat. DetailInfo carries order details
                // plus an extras map of order id, user id, status and add time.
                chatSession = new ChatRecord();
                DetailInfo detailInfo = new DetailInfo();

                detailInfo.setCode(orderInfo.getPhoto());
                detailInfo.setName(username);
                detailInfo.setAddress(orderInfo.getParentName());
                detailInfo.setPhone(orderInfo.getParentName());
                detailInfo.setDetail(orderInfo.getIcon());
                detailInfo.setTime(orderInfo.getAddTime());
                detailInfo.setType(orderInfo.getUsername());

                HashMap<String , String> extras = new HashMap<String, String>();
                extras.put("orderid", orderInfo.getOrderId());
                extras.put("userid", orderInfo.getUserId());
                extras.put("status", orderInfo.getStatus());
                extras.put("addtime", orderInfo.getAddTime());
                detailInfo.setExtras(extras);

                chatSession.setUserName(username);
                chatSession.setContent(orderInfo.getDid());
                chatSession.setAvatarUrl(orderInfo.getPhoto());
                chatSession.setUserId(new StringBuilder(String.valueOf(orderInfo.getUserId()))
                        .append("_").append(1)
                        .append("_dd" + "@").append(XmppPrefs.getServiceName(this)).toString());
                Intent serviceIntent = new Intent(this, PersonalChat.class);
                serviceIntent.putExtra("didiInfor", detailInfo);
                serviceIntent.putExtra("bean", chatSession);
                serviceIntent.putExtra("rangking", "1");
                startActivity(serviceIntent);
            }else{
                showDialog(getString(R.string.wangluoweilianjie), ToastState.LOAD_FAILURE);
            }
        } else if (id == R.id.serviceBtn) {
            // The button is disabled and add-progress hidden before sending, so a second tap
            // cannot resend while the request is in flight.
            serviceButton.setText(R.string.wait_for_customer);
            serviceButton.setClickable(false);
            addProgressButton.setVisibility(View.INVISIBLE);
            sendRequest(2);
        } else if (id == R.id.addProgressBtn) {
            Intent i = new Intent(this, OrderDetailAddProgress.class);
            i.putExtra("mid", memberId);
            i.putExtra("orderid", orderId);
            startActivity(i);
        } else if (id == R.id.replyBtn) {
            // Shows the reply box and toggles the soft keyboard. The reply itself is sent only
            // from the send_reply button.
            replyEditView.setVisibility(View.VISIBLE);
            replyEditView.requestFocus();
            InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (id == R.id.image1 || id == R.id.image2) {
            // Every stored photo path is handed to the browser, not only the two thumbnails.
            // "location" picks the starting photo, 0 for image1 and 1 for image2.
            if (imagePaths != null) {
                ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < imagePaths.length; i++) {
                    paths.add(imagePaths[i]);
                }
                Intent imageBrowes = new Intent(this, LocalImageBrose.class);
                imageBrowes.putStringArrayListExtra("imagePath", paths);
                if (id == R.id.image1) {
                    imageBrowes.putExtra("location", 0);
                }else if (id == R.id.image2) {
                    imageBrowes.putExtra("location", 1);
                }
                startActivity(imageBrowes);
            }
        } else if (id == R.id.send_reply) {
            sendRequest(4);
        }
    }

    @Override
    public void initViews() {
        // Sets the title bar with a close listener and a confirm listener whose button uses the
        // shuangyue label.
        DialogHelper.initTitleBar(this, new OtherCloseListener(this), 0, this.getResources().getString(R.string.order_detail), null, "", new OtherConfirmClickListener(this), this.getResources().getString(R.string.shuangyue));
        this.scrollView = (ScrollView)findViewById(R.id.scrollView);
        // Scrolls to the top before content arrives, so the page opens at the header.
        scrollView.smoothScrollTo(0, 0);
        this.iconView = (ImageView)findViewById(R.id.icon);
        this.serviceNameText = (TextView) findViewById(R.id.service);
        this.usernameText = (TextView) findViewById(R.id.username);
        this.sexIconView = (ImageView) findViewById(R.id.sex);
        this.serviceTagText = (TextView) findViewById(R.id.serviceTag);
        this.addTimeText = (TextView)findViewById(R.id.addtime);

        this.stateView = findViewById(R.id.state);
        this.stateText = (TextView)findViewById(R.id.state_text);
        this.unfinishedProgressView = findViewById(R.id.fuwujindu_weiwancheng);
        this.finishedProgressView = findViewById(R.id.fuwujindu_wancheng);
        this.addProgressButton = findViewById(R.id.addProgressBtn);
        this.replyButton = (TextView) findViewById(R.id.replyBtn);

        // start of tag
        this.tagView0 = (TextView) findViewById(R.id.tag0);
        this.tagView1 = (TextView) findViewById(R.id.tag1);
        this.tagView2 = (TextView) findViewById(R.id.tag2);

        this.kongcheLeftText = (TextView)findViewById(R.id.kongcheleftView);
        this.kongcheRightText = (TextView)findViewById(R.id.kongcherightView);
        this.kongcheView = findViewById(R.id.kongcheView);

        this.tagView3 = (TextView)findViewById(R.id.tag3);
        this.tagView4 = (TextView)findViewById(R.id.tag4);

        this.leftText = (TextView)findViewById(R.id.leftView);
        this.rightText = (TextView)findViewById(R.id.rightView);

        this.lahuoView = findViewById(R.id.lahuoView);
        this.lahuoLeftText = (TextView)findViewById(R.id.lahuoleftView);
        this.lahuoRightText = (TextView)findViewById(R.id.lahuorightView);

        this.insuranceView = findViewById(R.id.baoxianView);
        this.tagView5 = (TextView)findViewById(R.id.tag5);
        this.tagView6 = (TextView)findViewById(R.id.tag6);

        // end of tag

        this.callButton = (Button) findViewById(R.id.callBtn);
        this.serviceButton = (Button) findViewById(R.id.serviceBtn);
        this.playButton = findViewById(R.id.playBtn);

        this.progressList = (ListView) findViewById(R.id.progressList);
        this.voiceLoading = (CycleLoading)findViewById(R.id.voiceIco);
        this.voiceLengthText = (TextView) findViewById(R.id.voiceLength);
        bottomView = findViewById(R.id.bottomView);
        this.placeholderText = (TextView) findViewById(R.id.order_placeholder);
        placeholderText.setVisibility(View.GONE);

        this.rightLayout = findViewById(R.id.layout_right);
        // The right title layout starts non-clickable.
        rightLayout.setClickable(false);

        this.imagesView = findViewById(R.id.images);
        this.image1View = (ImageView)findViewById(R.id.image1);
        this.image2View = (ImageView)findViewById(R.id.image2);
        // The shared loader is set to 60 by 60 here, which applies to the thumbnails and the
        // comment avatar.
        imageLoader = AsyncImageLoader.getInstance(this);
        imageLoader.setTargetSize(60, 60);

        this.commentView = findViewById(R.id.commentView);
        this.commentIconView = (ImageView)findViewById(R.id.comment_icon);
        this.commentContentText = (TextView)findViewById(R.id.content);
        this.commentNameText = (TextView)findViewById(R.id.name);
        this.commentTimeText = (TextView)findViewById(R.id.time);
        this.commentTypeText = (TextView)findViewById(R.id.type);

        this.indexRating = (RatingBar)findViewById(R.id.zhishu);
        this.qualityRating = (RatingBar)findViewById(R.id.zhiliang);
        this.attitudeRating = (RatingBar)findViewById(R.id.taidu);

        this.replyContentText = (TextView)findViewById(R.id.reply_content);
        this.replyTimeText = (TextView)findViewById(R.id.reply_time);
        this.replyView = findViewById(R.id.replyView);
        this.replyEditView = findViewById(R.id.reply_edittext);
        this.replyEditText = (ChatEditText)findViewById(R.id.reply_txt);
        this.sendReplyButton = findViewById(R.id.send_reply);
    }

    @Override
    public void initListeners() {
        // All these views share onClick, which tells them apart by view id. The play button's
        // listener is replaced once a voice note is loaded.
        callButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        addProgressButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        placeholderText.setOnClickListener(this);
        sendReplyButton.setOnClickListener(this);
        image1View.setOnClickListener(this);
        image2View.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only an intent whose "refresh" extra is exactly "refresh" triggers a reload. Clearing
        // isCommentLoaded lets the status section draw again.
        String refresh = intent.getStringExtra("refresh");
        if (refresh != null && refresh.equals("refresh")) {
            isCommentLoaded = false;
            sendRequest(1);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than going through the base class's back handling.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing voice note when the screen leaves the foreground.
        audioHelper.stop();
    }

    @Override
    public void onMsgChanged(Msg msg, MsgAction msgAction) {
        // Only system messages received for this order matter. Code2 values 202 and 201 each force
        // a full reload with the status section redrawn.
        if (msgAction == MsgAction.RECEIVE_MSG && msg instanceof SystemBeanMsg) {

            SystemBeanMsg systemMsg = (SystemBeanMsg)msg;
            if (systemMsg.getCode2() == 202 && systemMsg.getExtra().equals(orderId)) {
                isCommentLoaded = false;
                sendRequest(1);
            }

            if (systemMsg.getCode2() == 201 && systemMsg.getExtra().equals(orderId)) {
                isCommentLoaded = false;
                sendRequest(1);
            }
        }

    }

    /**
     * Runs on the thread that created the activity. It switches on msg.arg1, whose values 1, 3 and
     * 4 match the sendRequest codes for load, mark and reply. After the switch, every message,
     * including code 2 and unknown codes, falls through to the redraw block.
     */
    class MessageHandler extends Handler{
        OrderDetailForOther outer = OrderDetailForOther.this;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is cast to String for every message, including codes 3 and 4, which only use
            // it for nothing beyond this cast.
            String response = (String)(msg.obj);
            switch (msg.arg1) {
                case 1:
                    try {
                        // Every getString/getJSONArray here throws JSONException on a missing key,
                        // which aborts the rest of the parse. Fields assigned before the failure,
                        // such as imagePaths and progressItems, keep their new values, while
                        // orderInfo keeps its previous one.
                        JSONObject jsonObject = new JSONObject(response);

                        // order basic info
                        String icon = jsonObject.getString("icon");
                        String parentname = jsonObject.getString("parentname");
                        String user = jsonObject.getString("username");
                        String sex = jsonObject.getString("sex");
                        String serviceName = jsonObject.getString("servicename");
                        String addTime = jsonObject.getString("addtime");
                        String voice = jsonObject.getString("voice");

                        String status = jsonObject.getString("status");

                        // the customer's photos of the demand
                        JSONArray pictures = jsonObject.optJSONArray("images");
                        // Sizes the array to the photo count, or uses null for a missing or empty
                        // list. The loop condition's null check lets the loop be skipped in that
                        // case.
                        imagePaths = pictures == null || pictures.length() == 0 ? null : new String[pictures.length()];
                        for (int i = 0; imagePaths != null && i < imagePaths.length; i++) {
                            imagePaths[i] = pictures.getString(i);
                        }

                        // progress info
                        progressItems = new ArrayList<ProcessBean>();
                        JSONArray processArray = jsonObject.getJSONArray("process");
                        for (int i = 0; i < processArray.length(); i++) {
                            String content = processArray.getJSONObject(i).getString("content");
                            String time = processArray.getJSONObject(i).getString("addtime");
                            // A progress entry's "images" may be something other than an array,
                            // for example a JSON null. Then the entry gets an empty image list.
                            Object obj = processArray.getJSONObject(i).get("images");
                            ArrayList<String> images = new ArrayList<String>();
                            if (obj instanceof JSONArray) {
                                JSONArray imagesArray = (JSONArray)obj;
                                for (int j = 0; j < imagesArray.length(); j++) {
                                    images.add(imagesArray.getString(j));
                                }
                            }
                            progressItems.add(new ProcessBean(content, time, images));
                        }

                        // comment info
                        String sid = jsonObject.getString("sid");
                        String did = jsonObject.getString("did");
                        String userid = jsonObject.getString("userid");
                        String photo = jsonObject.getString("photo");
                        String nickname = jsonObject.getString("nickname");
                        JSONArray commentArray = jsonObject.getJSONArray("comment");
                        List<CommentBean> commentBeans = new ArrayList<CommentBean>();
                        // Each comment carries its own reply list and three rating strings. The id
                        // is parsed to an int for CommentBean.
                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject commentJSON = commentArray.getJSONObject(i);
                            String id = commentJSON.getString("id");
                            String _photo = commentJSON.getString("photo");
                            String content = commentJSON.getString("content");
                            String _nickname = commentJSON.getString("nickname");
                            String _user = commentJSON.getString("username");
                            String addtime = commentJSON.getString("addtime");
                            String parentname1 = commentJSON.getString("parentname");

                            JSONArray replyArray = commentJSON.getJSONArray("reply");
                            List<CommentReply> commentReplies = new ArrayList<CommentReply>();
                            for (int j = 0; j < replyArray.length(); j++) {
                                JSONObject replyJSON = replyArray.getJSONObject(j);

                                int _id = replyJSON.getInt("id");
                                String reply_content = replyJSON.getString("content");
                                String reply_time = replyJSON.getString("addtime");

                                CommentReply commentReply = new CommentReply(_id, reply_content, reply_time);
                                commentReplies.add(commentReply);
                            }

                            String integrityindex = commentJSON.getString("integrityindex");
                            String servicequality = commentJSON.getString("servicequality");
                            String attitude = commentJSON.getString("attitude");

                            CommentBean commentBean = new CommentBean(Integer.parseInt(id),_photo, content, _nickname, addtime, parentname1, commentReplies, integrityindex, servicequality, attitude, _user);

                            commentBeans.add(commentBean);
                        }

                        // The remark is prefixed with the miaosu1 label. A remark of "null" or ""
                        // becomes "", which later keeps tagView1 hidden.
                        String commentStr = getString(R.string.miaosu1) + jsonObject.getString("remark");
                        if (jsonObject.getString("remark").equals("null") || jsonObject.getString("remark").equals("")) {
                            commentStr = "";
                        }

                        // Only the literal "null" clears the address. Any other value, including
                        // "", gets the address prefix.
                        String addressStr = "地址："+jsonObject.getString("location");
                        if (jsonObject.getString("location").equals("null")){
                            addressStr = "";
                        }

                        // Shares the same progressItems list the adapter later receives.
                        orderInfo = new OrderInfo(icon, parentname, user, sex, serviceName, addTime, status, commentStr, addressStr, voice, progressItems, sid, commentBeans, orderId,did,userid, photo, nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("dev", e.getMessage());
                    }
                    break;
                case 3:
                    showDialog("标记成功！", ToastState.LOAD_SUCCESS);
                    break;

                case 4:
                    showDialog(getString(R.string.reply_success), ToastState.LOAD_SUCCESS);
                    // Swaps the reply button and edit box for the reply view, showing the sent
                    // text with the current device time. The time is computed in seconds to match
                    // formatTimestamp's input.
                    replyButton.setVisibility(View.GONE);
                    replyEditView.setVisibility(View.GONE);
                    replyView.setVisibility(View.VISIBLE);
                    replyContentText.setText(replyEditText.getText().toString().trim());
                    long l = System.currentTimeMillis()/1000;
                    replyTimeText.setText(TimeUtil.formatTimestamp(String.valueOf(l), "yyyy-MM-dd HH:mm:ss"));
                    toggleKeyboard();
                    break;
                default:
                    break;
            }

            if (orderInfo != null) {

                // The status and comment section runs once per load. Messages for codes 3 and 4,
                // and the finish-service result, skip it and only refresh the views below.
                if (!isCommentLoaded) {
                    // Status "1" waits for the customer. The finish button is shown but disabled,
                    // and progress cannot be added.
                    if (orderInfo.getStatus().equals("1")) { // 等待确认
                        serviceButton.setText(R.string.wait_for_customer);
                        serviceButton.setClickable(false);
                        stateText.setText(R.string.wait_for_confirm); // 等待确认
                        unfinishedProgressView.setVisibility(View.VISIBLE);
                        addProgressButton.setVisibility(View.INVISIBLE);
                        commentView.setVisibility(View.GONE);
                    } else if (orderInfo.getStatus().equals("0")) { // 正在服务
                        serviceButton.setText(R.string.request_for_finish);
                        serviceButton.setClickable(true);
                        stateText.setText(R.string.servcing); // 正在服务
                        unfinishedProgressView.setVisibility(View.VISIBLE);
                        addProgressButton.setVisibility(View.VISIBLE);
                        commentView.setVisibility(View.GONE);
                    } else if (orderInfo.getStatus().equals("2")) { // 订单完成
                        callButton.setVisibility(View.GONE);
                        serviceButton.setVisibility(View.GONE);
                        stateText.setText(R.string.overed);
                        unfinishedProgressView.setVisibility(View.GONE);
                        finishedProgressView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.GONE);
                        progressList.setVisibility(View.VISIBLE);
                        stateView.setBackgroundResource(R.drawable.state_finish);
                        addProgressButton.setVisibility(View.INVISIBLE);

                        if (orderInfo.getComments().size() > 0) {
                            commentView.setVisibility(View.VISIBLE);
                            // A comment with at least one reply hides the reply button, so only
                            // comments without a reply can be answered from here.
                            if (orderInfo.getComments().get(0).getReplies().size() > 0) {
                                replyButton.setVisibility(View.GONE);
                            } else {
                                replyButton.setVisibility(View.VISIBLE); // 显示回复按钮
                            }

                            imageLoader.displayImage(orderInfo.getComments().get(0).getPhoto(), commentIconView);
                            String content = orderInfo.getComments().get(0).getContent();
                            if ("null".equals(content)||"".equals(content)){
                                commentContentText.setText("暂无评论");
                            }else{
                                commentContentText.setText(orderInfo.getComments().get(0).getContent());
                            }
                            String username = orderInfo.getComments().get(0).getNickname();
                            if (username.equals("null") || "".equals(username)) {
                                String phone = orderInfo.getComments().get(0).getUsername();
                                if (phone.length()>=11) {
                                    username = phone.substring(0, 3)+"****"+phone.substring(7, 11);
                                }else{
                                    username = getString(R.string.im_friend_info_unkonwnuser);
                                }
                            }
                            commentNameText.setText(username);
                            commentTimeText.setText(orderInfo.getComments().get(0).getAddTime());
                            commentTypeText.setText(orderInfo.getComments().get(0).getParentName());


                            // The three ratings arrive as strings and are parsed to floats. For
                            // example, "4.5" sets four and a half stars.
                            indexRating.setRating(Float.parseFloat(orderInfo.getComments().get(0).getIntegrityIndex()));
                            qualityRating.setRating(Float.parseFloat(orderInfo.getComments().get(0).getServiceQuality()));
                            attitudeRating.setRating(Float.parseFloat(orderInfo.getComments().get(0).getAttitude()));

                            // Kept for sendRequest(4), which replies to this first comment.
                            commentId = orderInfo.getComments().get(0).getId() + "";

                            if (orderInfo.getComments().get(0).getReplies().size() > 0) {
                                replyView.setVisibility(View.VISIBLE);
                                // Only the first reply is shown, even when the list holds more.
                                replyContentText.setText(orderInfo.getComments().get(0).getReplies().get(0).getContent());
                                replyTimeText.setText(orderInfo.getComments().get(0).getReplies().get(0).getAddTime());
                            }else{
                                replyView.setVisibility(View.GONE); // 隐藏回复
                            }
                        } else {
                            commentView.setVisibility(View.GONE);
                        }
                    }
                    // Set even for unknown statuses, so the section is not retried until the next
                    // reload.
                    isCommentLoaded = true;
                }


                // VIEWS
                iconView.setBackgroundResource(ServiceIconHelper.getServiceIcon(orderInfo.getIcon()));
                serviceNameText.setText(orderInfo.getParentName());

                String username = orderInfo.getNickname();
                if (username.equals("null") || "".equals(username)) {
                    String phone = orderInfo.getUsername();
                    if (phone.length()>=11) {
                        username = phone.substring(0, 3)+"****"+phone.substring(7, 11);
                    }else{
                        username = getString(R.string.im_friend_info_unkonwnuser);
                    }
                }
                usernameText.setText(username);
                // Sex "1" shows the male icon and "2" the female icon. "0" or any other value
                // leaves the icon as it was.
                if (!orderInfo.getSex().equals("0")){
                    if (orderInfo.getSex().equals("1")){
                        sexIconView.setImageResource(R.drawable.male_ico);
                    }else if (orderInfo.getSex().equals("2")){
                        sexIconView.setImageResource(R.drawable.female_ico);

                    }
                }
                serviceTagText.setText(orderInfo.getServiceName());
                if (!orderInfo.getAddTime().equals("null")) {
                    addTimeText.setText(orderInfo.getAddTime());
                }

                // An empty voice string hides nothing. The play button keeps whatever visibility
                // it had, and no load task starts.
                if (!orderInfo.getVoice().equals("")) {
                    playButton.setVisibility(View.VISIBLE);
                    // Loads the voice note in the background, and the task updates the length text
                    // and the loading spinner.
                    voicePlayTask = new VoiceLoadTask(voiceLengthText, voiceLoading, context.getResources());
                    // 加载声音任务程
                    voicePlayTask.execute(orderInfo.getVoice());
                    playButton.setOnClickListener(new OtherPlayClickListener(this));
                }


                // Shows up to two thumbnails. With three paths, only paths 0 and 1 are displayed
                // here, while the browser still gets all three.
                imagesView.setVisibility(imagePaths == null ? View.GONE : View.VISIBLE);
                if (imagePaths != null) {
                    imageLoader.displayImage(imagePaths[0], image1View);
                    image2View.setVisibility(imagePaths.length > 1 ? View.VISIBLE : View.GONE);
                    if (imagePaths.length > 1) {
                        imageLoader.displayImage(imagePaths[1], image2View);
                    }
                }

                // A new adapter is built each redraw. It also serves as the list's scroll
                // listener.
                ServiceProgressAdapter spa = new ServiceProgressAdapter(OrderDetailForOther.this, progressItems);
                progressList.setAdapter(spa);
                progressList.setOnScrollListener(spa);
                spa.notifyDataSetChanged();

                // Blank remark and location strings leave their tag views at their previous
                // visibility.
                if (!orderInfo.getRemark().equals("")) {
                    tagView1.setText(orderInfo.getRemark());
                    tagView1.setVisibility(View.VISIBLE);
                }

                if (!orderInfo.getLocation().equals(""))  {
                    tagView2.setText(orderInfo.getLocation());
                    tagView2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image cache, unregisters from MsgCenter and cancels the last request, so no
        // result reaches this destroyed activity.
        AsyncImageLoader.getInstance(this).clearCache();
        msgCenter.removeListener(this);
        if (orderRequest != null) {
            orderRequest.cancel();
            orderRequest = null;
        }
        audioHelper.stop();
        imageLoader.clearCache();
        System.gc();
    }

    /**
     * 正常状态
     * @param content 加载view
     */
    @Override
    public void stopLoading(Object content) {
        ((CycleLoading)content).stopLoading();
    }

    /**
     * 请求失败加载状态
     * @param content
     */
    @Override
    public void stopLoadingOnFailure(Object content) {
        ((CycleLoading)content).stopLoading();

    }
    /**
     * 刷新加载状态
     * @param content
     */
    @Override
    public void stopLoadingAndRefresh(Object content) {
        ((CycleLoading)content).startLoading();
        // Restarts the spinner passed as content and posts refreshRunnable to handler10.
        handler10.post(refreshRunnable);
    }

    /**
     * Created on the thread that builds the activity, so posted runnables run there.
     */
    Handler handler10 = new Handler();
    /**
     * Runnable posted each time stopLoadingAndRefresh is called.
     */
    Runnable refreshRunnable = new OtherAudioProgressRunnable(this);

    /**
     * Rounds to whole seconds and carries into minutes. For example, 4600 gives "00:05",
     * 9500 gives "00:10", and 75000 gives "01:15".
     */
    public String formatDuration(int millisecond) {
        // Rounding happens before the minute split, so 59500 rounds to 60 seconds and prints
        // "01:00".
        int second = Math.round(millisecond / 1000f);
        return String.format("%02d:%02d", second / 60, second % 60);
    }
}
