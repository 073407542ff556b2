/*
 * Binds a list of XmppMsg chat messages to ListView rows, picking one of nine row layouts from the
 * message type: text, voice, picture or location, each on the left for incoming and the right for
 * outgoing, plus a centered prompt. getView fills each row and starts the background work for it:
 * incoming voice and pictures are downloaded into a local cache, and outgoing voice and pictures
 * in status 0 are uploaded, with a 30-second timer per pending message that marks it failed.
 * Delivery receipts from MessageManagerHandler, timer expiries and failed uploads are all posted
 * to mainHandler. Unread incoming voice messages are copied into a separate list, so that
 * playNextUnreadVoice can chain auto-play through them by list position. release clears the
 * timers, upload tasks, handlers and image loaders when the chat screen goes away.
 */
package com.mellalix.didi.business.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.image.BitmapDecoder;
import com.mellalix.didi.business.image.BitmapUtil;
import com.mellalix.didi.business.image.ImageLoader;
import com.mellalix.didi.business.imageBrowse.ImageBrowserAct;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.XmppMsg;
import com.mellalix.didi.business.network.HttpUtil;
import com.mellalix.xmpp.core.handler.MessageManagerHandler;
import com.mellalix.xmpp.core.handler.XmppMessageReceiptListener;
import com.mellalix.xmpp.core.helper.XmppFileHelper;
import com.mellalix.xmpp.core.helper.XmppMediaPlayHelper;
import com.mellalix.xmpp.core.helper.XmppTimeHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles binding a list of chat messages to views for display.
 *
 */
public class ChatMessageAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        XmppMessageReceiptListener {

    /**
     * Must be the PersonalChat activity: the constructor casts it to PersonalChat, and
     * getScreenWidth casts it to Activity.
     */
    Context context;
    /**
     * Raw list whose elements are cast to XmppMsg everywhere; an element's index here is its row
     * position in the ListView.
     */
    List messages; // messages to display or data set
    ListView listView; // list view displaying messages
    PersonalChat chatActivity;
    AsyncImageLoader avatarLoader; // image loader for user head
    ImageLoader pictureLoader; // image loader for messages pictures
    /**
     * Each constant equals the XmppMsg type code it renders (1 to 8), and the prompt row uses 0;
     * every value must stay below TOTAL_ITEM_TYPE_COUNT.
     */
    public static final int ITEM_TYPE_LEFT_TEXT = 1;
    public static final int ITEM_TYPE_RIGHT_TEXT = 2;
    public static final int ITEM_TYPE_LEFT_VOICE = 3;
    public static final int ITEM_TYPE_RIGHT_VOICE = 4;
    public static final int ITEM_TYPE_LEFT_PICTURE = 5;
    public static final int ITEM_TYPE_RIGHT_PICTURE = 6;
    public static final int ITEM_TYPE_LEFT_LOCATION = 7;
    public static final int ITEM_TYPE_RIGHT_LOCATION = 8;
    public static final int ITEM_TYPE_MIDDLE_TEXT = 0;
    /**
     * Returned by getViewTypeCount; ListView keeps one recycle pool per type index, so this must
     * exceed the largest ITEM_TYPE value (8).
     */
    public static final int TOTAL_ITEM_TYPE_COUNT = 9;
    private LayoutInflater inflater;
    FrameLayout progressFrame = null;
    ProgressBar progressBar = null;
    /**
     * Message codes for mainHandler, with the packet id in msg.obj. onreceiptReceived sends
     * UPDATE_RECEIPT; ReceiptTimeoutTask and failed or cancelled uploads send RECEIPT_TIMEOUT.
     */
    private static final int UPDATE_RECEIPT = 0;
    private static final int RECEIPT_TIMEOUT = 1;
    /**
     * One player shared by all voice rows; the auto-play branch in getView checks isPlaying()
     * first and calls stop() before starting a file.
     */
    public XmppMediaPlayHelper mediaPlayer = new XmppMediaPlayHelper();
    /**
     * Set through setMediaPlayerListener and attached to mediaPlayer together with the row's
     * animation view when auto-play starts; it is passed as null if never set.
     */
    XmppMediaPlayHelper.MediaPlayerListener mediaPlayerListener = null;
    /**
     * Three animation frames per bubble direction, filled once by loadVoiceFrames and handed to
     * each voice row's CycleLoading.
     */
    private Drawable[] voiceFramesLeft = new Drawable[3];
    private Drawable[] voiceFramesRight = new Drawable[3];
    /**
     * Packet id to ReceiptTimeoutTask; getView checks it, so re-binding a pending row schedules no
     * second timer.
     */
    Map receiptTimers = new HashMap();
    /**
     * Packet id to UploadTask; getView checks it, so a pending outgoing row that is bound again
     * does not upload its file twice. release clears this map and receiptTimers.
     */
    Map uploadTasks = new HashMap();
    /**
     * One background thread runs every receipt timeout, which is why ReceiptTimeoutTask reports
     * back through mainHandler rather than touching views.
     */
    private Timer timer = new Timer();
    /**
     * List position of the voice message that playNextUnreadVoice starts from; -1 means none, and
     * a valid value must be inside the list because getItem is called with it.
     */
    int pendingIndex = -1;
    /**
     * While this is true, binding the row at autoPlayIndex starts playback of that voice message;
     * playNextUnreadVoice resets it to false before choosing the next entry.
     */
    private boolean autoPlayPending = false; // auto play the next unread voice
    private int autoPlayIndex = -1;
    /**
     * Holds the business photo value; getView passes it to avatarLoader as the avatar for every
     * row whose type is not 1, 3, 5 or 7.
     */
    private String userId = BusinessApplication.getInstance().getBusinessInfo().getPhoto();
    /**
     * At most one popup exists; showSavePictureMenu dismisses the previous one before creating
     * another.
     */
    PopupWindow savePopupWindow;
    private MessageStore messageStore;
    /**
     * Built by filterUnreadVoice and rebuilt on every data change; each entry's extraThree holds
     * its row position as a string, which is what playNextUnreadVoice uses to move between rows.
     */
    ArrayList unreadVoiceMessages; // unread voice message
    boolean loadingFlag = false;
    /**
     * SavePictureHandler bound to this adapter; release removes its queued messages and drops it.
     */
    Handler listHandler = new SavePictureHandler(this);

    /**
     * The context must be a PersonalChat activity, and the ListView must already have this adapter
     * or be about to get it, since the selection and scroll listener are set here.
     */
    public ChatMessageAdapter(Context context, List msgList, ListView listView)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.messages = msgList;
        this.listView = listView;
        // Starts on the newest message; with an empty list this selects -1.
        this.listView.setSelection(this.messages.size() - 1);
        // The adapter itself takes scroll events so that image loading can pause while the list
        // moves (see onScrollStateChanged).
        this.listView.setOnScrollListener(this);
        // Also writes each unread voice message's row position into its extraThree, so this runs
        // before any row is bound.
        this.unreadVoiceMessages = this.filterUnreadVoice(msgList);
        loadVoiceFrames();
        // A context that is not a PersonalChat throws ClassCastException here.
        this.chatActivity = (PersonalChat) context;
        this.avatarLoader = AsyncImageLoader.getInstance(context);
        this.avatarLoader.setTargetSize(80, 80);
        this.pictureLoader = ImageLoader.getInstance(); // get the instance of
                                                        // image loader
        this.pictureLoader.setTargetSize(100, 100); // set target size for
                                                    // display image
        MessageManagerHandler.getInstance(context).addOnMessageReceiptListener(this);
        // Registered for receipts: from now on every delivery receipt reaches onreceiptReceived.
        messageStore = MessageStore.getInstance();
    }

    /**
     * Asks the chat activity to rebuild its image URL list, then opens ImageBrowserAct on those
     * URLs at the index the activity's map holds for url. If url is not in the map the browser
     * starts at index 0; if there are no image URLs at all, nothing opens.
     */
    void openImageBrowser(String url) {
        Intent intent = new Intent();
        intent.setClass(chatActivity, ImageBrowserAct.class);
        chatActivity.collectImageUrls();
        if (chatActivity.getImageUrls().length > 0) {
            Map pictureMap = chatActivity.getImageIndexMap();
            int index = 0;
            if (pictureMap.containsKey(url)) {
                index = (Integer) pictureMap.get(url);
            }
            intent.putExtra("image_urls", chatActivity.getImageUrls());
            intent.putExtra("image_index", index);
            chatActivity.startActivity(intent);
        }
    }

    /**
     * The frames are stored in playback order f1, f2, f3; CycleLoading receives the arrays as they
     * are.
     */
    private void loadVoiceFrames() {
        voiceFramesLeft[0] = context.getResources().getDrawable(
                R.drawable.chatfrom_voice_playing_f1);
        voiceFramesLeft[1] = context.getResources().getDrawable(
                R.drawable.chatfrom_voice_playing_f2);
        voiceFramesLeft[2] = context.getResources().getDrawable(
                R.drawable.chatfrom_voice_playing_f3);
        voiceFramesRight[0] = context.getResources().getDrawable(R.drawable.chatto_voice_playing_f1);
        voiceFramesRight[1] = context.getResources().getDrawable(R.drawable.chatto_voice_playing_f2);
        voiceFramesRight[2] = context.getResources().getDrawable(R.drawable.chatto_voice_playing_f3);
    }

    /**
     * Replaces the whole data set and renumbers the unread voice list to the new positions. The
     * scroll to the last row is posted 20 ms later so the ListView has laid out the new data; for
     * an empty list the position is -1, and ScrollRunnable then only refreshes.
     */
    public void updateMessages(List msgList) {
        synchronized (this.messages) {
            this.messages = msgList;
            this.unreadVoiceMessages = this.filterUnreadVoice(msgList);
            notifyDataSetChanged();
            this.mainHandler.postDelayed(new ScrollRunnable(msgList.size() - 1), 20);
        }
    }

    /**
     * Like updateMessages, but keeps the view near a given row, for example after older messages
     * are inserted above. The transcript mode is set to NORMAL so that the refresh does not jump
     * to the bottom, and ScrollRunnable selects position + 1 (position 4 selects row 5) before
     * restoring ALWAYS_SCROLL.
     */
    public void updateMessagesAt(List msgList, int position) {
        synchronized (this.messages) {
            this.messages = msgList;
            this.unreadVoiceMessages = this.filterUnreadVoice(msgList);
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            notifyDataSetChanged();
            this.mainHandler.postDelayed(new ScrollRunnable(position + 1), 20);
        }
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    /**
     * Returns the live list object, so callers see the removals made by playNextUnreadVoice and
     * the replacement made on every data update.
     */
    public ArrayList getUnreadVoiceMessages() {
        return unreadVoiceMessages;
    }

    public void setAutoPlayIndex(int autoPlayIndex) {
        this.autoPlayIndex = autoPlayIndex;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlayPending = autoPlay;
    }

    /**
     * Clears the auto-play flag first so a later re-bind does not replay the same row. The message
     * at pendingIndex is looked up in the unread list. If its extraTwo is "-1", pendingIndex moves
     * to the list position of the next unread entry and the search repeats. Otherwise the played
     * entry is removed, and the entry
     * that slides into the same index is the next one to play.
     */
    public void playNextUnreadVoice() {
        this.autoPlayPending = false;
        // Nothing happens when there are no unread voice messages, no pending row, or no item at
        // pendingIndex.
        if (null != unreadVoiceMessages && !unreadVoiceMessages.isEmpty()
                && pendingIndex != -1 && getItem(pendingIndex) != null) {
            // Finds the pending row's message in the unread list; -1 means that row is not an
            // unread voice message.
            int index = unreadVoiceMessages.indexOf((XmppMsg) getItem(getPendingIndex()));
            if (index != -1 && index + 1 <= unreadVoiceMessages.size()
                    && unreadVoiceMessages.size() != 0) {
                // extraTwo "-1" marks an entry that showDownloadResult has not flagged as
                // downloaded with a non-zero duration; such entries are skipped, and the next
                // entry's row position becomes pendingIndex.
                if ("-1".equals(((XmppMsg) unreadVoiceMessages.get(index)).getExtraTwo())) {
                    if (index + 1 < unreadVoiceMessages.size()) {
                        // extraThree holds the row position written by filterUnreadVoice; the
                        // recursion goes one level deeper for each skipped entry and stops at the
                        // end of the unread list.
                        this.pendingIndex = Integer.parseInt(((XmppMsg) unreadVoiceMessages
                                .get(index + 1)).getExtraThree());
                        playNextUnreadVoice();
                    }
                } else {
                    // Removing the played entry shifts the next one into the same index. Example:
                    // unread rows at positions 2, 5 and 9 with pendingIndex 2 become [5, 9], so
                    // index 0 now points at row 5, which becomes both autoPlayIndex and
                    // pendingIndex.
                    this.unreadVoiceMessages.remove(index);
                    // index equal to the new size means the removed entry was the last one, so
                    // auto-play stops there.
                    if (this.unreadVoiceMessages.size() != 0
                            && index != this.unreadVoiceMessages.size()) {
                        this.autoPlayPending = true;
                        setAutoPlayIndex(Integer.parseInt(((XmppMsg) unreadVoiceMessages
                                .get(index)).getExtraThree())); // list position of the next
                                                                // unread voice to play
                        setPendingIndex(Integer.parseInt(((XmppMsg) unreadVoiceMessages.get(index))
                                .getExtraThree()));
                        // NORMAL mode keeps the refresh from jumping to the bottom; the refresh
                        // re-binds the rows so that getView starts playback at autoPlayIndex, and
                        // the delayed ScrollRunnable selects the row after it.
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        notifyDataSetChanged();
                        this.mainHandler.postDelayed(new ScrollRunnable(autoPlayIndex + 1), 20);
                    }
                }
            }
        }
    }

    /**
     * Collects incoming voice messages (type 3) whose extraOne is "-1", which is the flag that
     * shows the red unread dot. As a side effect it stamps each match's index into extraThree.
     * Example: [text, unread voice, read voice, unread voice] returns two messages, stamped "1"
     * and "3".
     */
    protected ArrayList filterUnreadVoice(List msgList) {
        ArrayList unreadMessages = new ArrayList();
        for (int i = 0; i < msgList.size(); i++) {
            XmppMsg msg = (XmppMsg) msgList.get(i);
            if (msg.getType() == 3 && "-1".equals(msg.getExtraOne())) {
                msg.setExtraThree(i + "");
                unreadMessages.add(msg);
            }
        }
        return unreadMessages;
    }

    public void setMediaPlayerListener(XmppMediaPlayHelper.MediaPlayerListener listener) {
        this.mediaPlayerListener = listener;
    }

    /**
     * Maps XmppMsg type codes 1 to 8 onto the constant of the same value. Code 9 and any unknown
     * code both get the centered prompt layout (0).
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = ITEM_TYPE_LEFT_TEXT;
        XmppMsg xmppMsg = (XmppMsg) messages.get(position);
        switch (xmppMsg.getType()) {
            case 1:
                itemType = ITEM_TYPE_LEFT_TEXT;
                break;
            case 2:
                itemType = ITEM_TYPE_RIGHT_TEXT;
                break;
            case 3:
                itemType = ITEM_TYPE_LEFT_VOICE;
                break;
            case 4:
                itemType = ITEM_TYPE_RIGHT_VOICE;
                break;
            case 5:
                itemType = ITEM_TYPE_LEFT_PICTURE;
                break;
            case 6:
                itemType = ITEM_TYPE_RIGHT_PICTURE;
                break;
            case 7:
                itemType = ITEM_TYPE_LEFT_LOCATION;
                break;
            case 8:
                itemType = ITEM_TYPE_RIGHT_LOCATION;
                break;
            case 9:
                itemType = ITEM_TYPE_MIDDLE_TEXT;
                break;
            default:
                itemType = ITEM_TYPE_MIDDLE_TEXT;
                break;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        return TOTAL_ITEM_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return messages == null ? 0 : messages.size();
    }

    /**
     * List.get throws for positions outside the list, so playNextUnreadVoice relies on
     * pendingIndex being in range.
     */
    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * The row position doubles as the id, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses the row for the message at position in three stages. First the layout is
     * chosen by view type and its views are cached in a ViewHolder. Then the content is bound by
     * the raw message type, including the downloads, uploads and receipt timers. Finally the
     * shared parts are set: name, avatar, time header, delivery state, the unread dot and the
     * optional auto-play.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        XmppMsg xmppMsg = (XmppMsg) messages.get(position);
        // The per-type aliases let each binding branch below use the holder that matches its
        // layout; only the alias for this row's type is non-null.
        ViewHolder viewHolder = null;
        ViewHolder leftTextViewHolder = null;
        ViewHolder rightTextViewHolder = null;
        ViewHolder leftVoiceViewHolder = null;
        ViewHolder rightVoiceViewHolder = null;
        ViewHolder leftPictureViewHolder = null;
        ViewHolder rightPictureViewHolder = null;
        // Created only for outgoing voice or pictures in status 0, and started further down only
        // if no task is registered for the packet id yet.
        UploadTask uploadTask = null;
        int type = getItemViewType(position);
        // A recycled view is reused only if the type stored under the sendtime id matches this
        // row's type. The holder is stored under the chatcontent id, so each row carries two keyed
        // tags.
        if (view == null
                || !((Integer) view.getTag(R.id.txt_chatactivity_item_msg_text_sendtime) == type)) {// Create
                                                                                                    // a
                                                                                                    // new
                                                                                                    // record
            if (type == ITEM_TYPE_RIGHT_TEXT) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_text_right, null);
                viewHolder = new ViewHolder();
                rightTextViewHolder = viewHolder;
                viewHolder.content = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_chatcontent);
                rightTextViewHolder.receiptProgress = (ProgressBar) view
                        .findViewById(R.id.pb_chatactivity_receipt);
                rightTextViewHolder.receiptIcon = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_receipt);
                rightTextViewHolder.sendFailureLayout = (LinearLayout) view
                        .findViewById(R.id.linear_xmpp_chat_item_failuer);
                viewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                viewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            } else if (type == ITEM_TYPE_LEFT_TEXT) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_text_left, null);
                viewHolder = new ViewHolder();
                leftTextViewHolder = viewHolder;
                viewHolder.content = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_chatcontent);
                viewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                viewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            } else if (type == ITEM_TYPE_RIGHT_VOICE) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_sound_right, null);
                viewHolder = new ViewHolder();
                rightVoiceViewHolder = viewHolder;
                rightVoiceViewHolder.voiceAnimation = (CycleLoading) view
                        .findViewById(R.id.iv_chatactivity_msg_sound_play);
                rightVoiceViewHolder.voiceDuration = (TextView) view
                        .findViewById(R.id.txt_chatactivity_msg_sound_timelong);
                rightVoiceViewHolder.voicePlayer = (LinearLayout) view.findViewById(R.id.linear_player);
                rightVoiceViewHolder.receiptProgress = (ProgressBar) view
                        .findViewById(R.id.pb_chatactivity_receipt);
                rightVoiceViewHolder.receiptIcon = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_receipt);
                rightVoiceViewHolder.sendFailureLayout = (LinearLayout) view
                        .findViewById(R.id.linear_xmpp_chat_item_failuer);
                viewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                viewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            } else if (type == ITEM_TYPE_LEFT_VOICE) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_sound_left, null);
                viewHolder = new ViewHolder();
                leftVoiceViewHolder = viewHolder;
                leftVoiceViewHolder.voiceAnimation = (CycleLoading) view
                        .findViewById(R.id.iv_chatactivity_msg_sound_play);
                leftVoiceViewHolder.voiceDuration = (TextView) view
                        .findViewById(R.id.txt_chatactivity_msg_sound_timelong);
                leftVoiceViewHolder.voicePlayer = (LinearLayout) view.findViewById(R.id.linear_player);
                leftVoiceViewHolder.downloadProgress = (ProgressBar) view
                        .findViewById(R.id.pb_chatactivity_msg_progressbar);
                leftVoiceViewHolder.voiceLayout = (LinearLayout) view
                        .findViewById(R.id.linear_chatactivity_msg_sound);
                viewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                viewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                viewHolder.redPoint = (ImageView) view
                        .findViewById(R.id.image_chatactivity_item_msg_redPoint);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            } else if (type == ITEM_TYPE_RIGHT_PICTURE) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_picture_right, null);
                viewHolder = new ViewHolder();
                rightPictureViewHolder = viewHolder;
                rightPictureViewHolder.picture = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_msg_picture);
                rightPictureViewHolder.receiptProgress = (ProgressBar) view
                        .findViewById(R.id.pb_chatactivity_receipt);
                rightPictureViewHolder.receiptIcon = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_receipt);
                // Picture rows tag their receipt and failure views with a prefix plus the packet
                // id of the message they were inflated for, so those views can be matched to a
                // message id.
                rightPictureViewHolder.receiptProgress.setTag("pb" + xmppMsg.getPacketId());
                rightPictureViewHolder.receiptIcon.setTag("iv" + xmppMsg.getPacketId());
                rightPictureViewHolder.sendFailureLayout = (LinearLayout) view
                        .findViewById(R.id.linear_xmpp_chat_item_failuer);
                rightPictureViewHolder.sendFailureLayout.setTag("sendfailuer" + xmppMsg.getPacketId());
                rightPictureViewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                rightPictureViewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                rightPictureViewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, rightPictureViewHolder);
                viewHolder = rightPictureViewHolder;
            } else if (type == ITEM_TYPE_LEFT_PICTURE) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_picture_left, null);
                viewHolder = new ViewHolder();
                leftPictureViewHolder = viewHolder;
                leftPictureViewHolder.downloadProgress = (ProgressBar) view
                        .findViewById(R.id.pb_chatactivity_msg_progressbar);
                leftPictureViewHolder.picture = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_msg_picture);
                viewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                viewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            } else if (type == ITEM_TYPE_RIGHT_LOCATION) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_location_right, null);
                viewHolder = new ViewHolder();
                viewHolder.sendFailureLayout = (LinearLayout) view
                        .findViewById(R.id.linear_xmpp_chat_item_failuer);
                viewHolder.sendFailureLayout.setTag("sendfailuer" + xmppMsg.getPacketId());
                viewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                viewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            } else if (type == ITEM_TYPE_LEFT_LOCATION) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_location_left, null);
                viewHolder = new ViewHolder();
                viewHolder.userName = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_username);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                viewHolder.userHead = (ImageView) view
                        .findViewById(R.id.iv_chatactivity_item_msg_text_userhead);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            } else if (type == ITEM_TYPE_MIDDLE_TEXT) {
                view = inflater.inflate(R.layout.xmpp_chat_item_msg_autoprompt, null);
                viewHolder = new ViewHolder();
                viewHolder.content = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_chatcontent);
                viewHolder.sendTime = (TextView) view
                        .findViewById(R.id.txt_chatactivity_item_msg_text_sendtime);
                view.setTag(R.id.txt_chatactivity_item_msg_text_chatcontent, viewHolder);
            }
            // Records the layout type that the reuse check above compares against.
            view.setTag(R.id.txt_chatactivity_item_msg_text_sendtime, type);
        } else {
            // Reuse path: the holder is read back from the chatcontent-keyed tag, and the per-type
            // alias is set so the binding code below finds it.
            if (type == ITEM_TYPE_RIGHT_TEXT) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
                rightTextViewHolder = viewHolder;
            } else if (type == ITEM_TYPE_LEFT_TEXT) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
                leftTextViewHolder = viewHolder;
            } else if (type == ITEM_TYPE_RIGHT_VOICE) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
                rightVoiceViewHolder = viewHolder;
            } else if (type == ITEM_TYPE_LEFT_VOICE) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
                leftVoiceViewHolder = viewHolder;
            } else if (type == ITEM_TYPE_RIGHT_PICTURE) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
                rightPictureViewHolder = viewHolder;
            } else if (type == ITEM_TYPE_LEFT_PICTURE) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
                leftPictureViewHolder = viewHolder;
            } else if (type == ITEM_TYPE_RIGHT_LOCATION) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
            } else if (type == ITEM_TYPE_LEFT_LOCATION) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
            } else if (type == ITEM_TYPE_MIDDLE_TEXT) {
                viewHolder = (ViewHolder) view
                        .getTag(R.id.txt_chatactivity_item_msg_text_chatcontent);
            }
        }
        // Text width limit in pixels is screen − 2 × (screen / 6) − 150, with integer division.
        // Example: 1080 px gives 1080 − 360 − 150 = 570.
        if (xmppMsg.getType() == 1) {
            int maxWidth = getScreenWidth() - (getScreenWidth() / 6 * 2) - 150;
            leftTextViewHolder.content.setMaxWidth(maxWidth);
            leftTextViewHolder.content.setText(xmppMsg.getBody());
        } else if (xmppMsg.getType() == 2) {
            int maxWidth = getScreenWidth() - (getScreenWidth() / 6 * 2) - 150;
            rightTextViewHolder.content.setMaxWidth(maxWidth);
            rightTextViewHolder.content.setText(xmppMsg.getBody());
        } else if (xmppMsg.getType() == 3) {// Set up voice
                                            // recording
            String localPath = getLocalCachePath(xmppMsg.getBody());
            // Incoming voice: the body is the remote URL and localPath is its cache file. If the
            // file is not cached yet, MediaDownloadTask shows the progress bar in place of the
            // voice bubble and fills in the duration when it finishes; otherwise the duration is
            // read straight from the file.
            leftVoiceViewHolder.voiceAnimation.setFrames(voiceFramesLeft);
            leftVoiceViewHolder.voicePlayer.setOnClickListener(new VoiceItemClickListener(this,
                    position, xmppMsg, localPath));
            if (!isCachedLocally(xmppMsg.getBody())) {
                new MediaDownloadTask(leftVoiceViewHolder.downloadProgress, leftVoiceViewHolder.voiceLayout,
                        xmppMsg.getPacketId()).execute(new String[] { xmppMsg.getBody() });
            } else {
                leftVoiceViewHolder.voiceDuration.setText(getVoiceDuration(localPath));
            }
        } else if (xmppMsg.getType() == 4) {
            // For outgoing voice the body is the local recording path, so no download is needed.
            String localPath = xmppMsg.getBody();
            rightVoiceViewHolder.voiceAnimation.setFrames(voiceFramesRight);
            try {
                rightVoiceViewHolder.voiceDuration.setText(getVoiceDuration(localPath));
            } catch (Exception e) {
                e.printStackTrace();
                rightVoiceViewHolder.voiceDuration.setText(String.format("%d\"", 0));
            }
            // Status 0 means not yet confirmed, so an upload is prepared; it runs only in the
            // status-0 block below.
            if (xmppMsg.getStatus() == 0) {
                uploadTask = new UploadTask(null);
            } else {
                uploadTask = null;
            }
            rightVoiceViewHolder.voicePlayer.setOnClickListener(new VoicePlayClickListener(this, localPath));
        } else if (xmppMsg.getType() == 5) {
            // Incoming pictures always go through the download task, which returns the cached file
            // without touching the network when one exists. Passing the ImageView as the container
            // makes showDownloadResult take its image branch.
            new MediaDownloadTask(leftPictureViewHolder.downloadProgress, leftPictureViewHolder.picture, null)
                    .execute(new String[] { xmppMsg.getBody() });
        } else if (xmppMsg.getType() == 6) {
            // Outgoing pictures are shown from the local file path in the body.
            pictureLoader.displayImage(xmppMsg.getBody(), rightPictureViewHolder.picture);
            if (xmppMsg.getStatus() == 0) {
                uploadTask = new UploadTask(null);
            }
            rightPictureViewHolder.picture.setOnClickListener(new ImageItemClickListener(this, xmppMsg));
        } else if (xmppMsg.getType() == 9) {
            // Prompt rows (type 9) show only their text and time, with no name or avatar.
            viewHolder.content.setText(xmppMsg.getBody());
        }
        // Appending "" turns a null nickname into the text "null" instead of failing.
        if (xmppMsg.getType() != 9) {
            viewHolder.userName.setText(xmppMsg.getNickName() + "");
            // Incoming types (1, 3, 5, 7) show the sender's logo URL; all other rows show userId.
            if (xmppMsg.getType() == 3
                    || xmppMsg.getType() == 1
                    || xmppMsg.getType() == 7
                    || xmppMsg.getType() == 5) {
                avatarLoader.displayImage(xmppMsg.getLogoUrl(), viewHolder.userHead);
            } else {
                avatarLoader.displayImage(this.userId, viewHolder.userHead);
            }
        }
        // Only incoming rows open the sender's details when the avatar is tapped.
        if (xmppMsg.getType() == 3
                || xmppMsg.getType() == 1
                || xmppMsg.getType() == 5
                || xmppMsg.getType() == 7) {
            viewHolder.userHead.setOnClickListener(new ChatUserDetailClickListener(this, xmppMsg));
        }
        // The time header shows on the first row and whenever this message is at least 3 minutes
        // (180000 ms) after the previous one. Example: 10:00:00 followed by 10:02:59 hides it,
        // while 10:03:00 shows it.
        if (position - 1 >= 0) {
            XmppMsg preXmppMsg = (XmppMsg) messages.get(position - 1);
            if ((XmppTimeHelper.getStringtoLong(xmppMsg.getTime()) - XmppTimeHelper
                    .getStringtoLong(preXmppMsg.getTime())) < 3 * 60 * 1000) {
                viewHolder.sendTime.setVisibility(View.GONE);
            } else {
                viewHolder.sendTime.setText(xmppMsg.getTime());
                viewHolder.sendTime.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.sendTime.setText(xmppMsg.getTime());
            viewHolder.sendTime.setVisibility(View.VISIBLE);
        }
        // Outgoing text, voice and picture rows show their delivery state: 1 is the success icon,
        // -1 is the error icon plus the retry layout, and 0 is the spinner while the upload and
        // receipt timer run.
        if (xmppMsg.getType() == 2
                || xmppMsg.getType() == 4
                || xmppMsg.getType() == 6) {
            if (xmppMsg.getStatus() == 1) {
                viewHolder.receiptProgress.setVisibility(View.GONE);
                viewHolder.receiptIcon.setVisibility(View.VISIBLE);
                viewHolder.receiptIcon.setImageResource(R.drawable.send_succeed);
                viewHolder.sendFailureLayout.setVisibility(View.GONE);
            } else if (xmppMsg.getStatus() == -1) {
                // For status -1, showSendFailure may show a tip instead of the retry layout when
                // the chat activity reports the order as unavailable.
                viewHolder.receiptProgress.setVisibility(View.GONE);
                viewHolder.receiptIcon.setImageResource(R.drawable.send_error_ico);
                viewHolder.receiptIcon.setVisibility(View.VISIBLE);
                showSendFailure(viewHolder.sendFailureLayout, xmppMsg.getPacketId());
            } else if (xmppMsg.getStatus() == 0) {
                // Status 0: the spinner stays visible until a receipt, a timeout or an upload
                // failure changes the status and the list is refreshed.
                viewHolder.receiptProgress.setVisibility(View.VISIBLE);
                viewHolder.receiptIcon.setVisibility(View.GONE);
                viewHolder.sendFailureLayout.setVisibility(View.GONE);
                // make sure the same message is not uploaded twice
                if (uploadTask != null && !uploadTasks.containsKey(xmppMsg.getPacketId())) {
                    if (xmppMsg.getType() == 4) {
                        // UploadTask compares these exact content-type strings, including the
                        // trailing line breaks, to choose between the image and audio upload
                        // paths.
                        uploadTask.execute(new String[] { "audio/amr\r\n\r\n", xmppMsg.getBody(),
                                xmppMsg.getPacketId() });
                    } else if (xmppMsg.getType() == 6) {
                        uploadTask.execute(new String[] { "image/jpeg\r\n\r\n", xmppMsg.getBody(),
                                xmppMsg.getPacketId() });
                    }
                    uploadTasks.put(xmppMsg.getPacketId(), uploadTask);
                }
                // One timer per packet id; it fires once after 30000 ms and marks the message
                // failed with -1.
                if (!receiptTimers.containsKey(xmppMsg.getPacketId())) {
                    ReceiptTimeoutTask timeTask = new ReceiptTimeoutTask(xmppMsg.getPacketId());
                    receiptTimers.put(xmppMsg.getPacketId(), timeTask);
                    timer.schedule(timeTask, 30000); // 30 seconds delay
                }
            }
        }
        // The unread dot follows extraOne: "1" hides it and "-1" shows it; any other value leaves
        // the visibility the recycled view already had.
        if (xmppMsg.getType() == 3) {
            ImageView imageView = (ImageView) view.findViewById(R.id.image_chatactivity_item_msg_redPoint);
            if ("1".equals(xmppMsg.getExtraOne())) {
                imageView.setVisibility(View.GONE);
            } else if ("-1".equals(xmppMsg.getExtraOne())) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
        // Auto-play starts only when the bound row is the one playNextUnreadVoice chose, the flag
        // is still set and nothing is playing.
        if (xmppMsg.getType() == 3 && position == autoPlayIndex
                && autoPlayPending && !mediaPlayer.isPlaying()) {
            if (xmppMsg.getType() == 3) {
                // Playing counts as reading: the session entry for the packet id is deleted and
                // extraOne becomes "1", which hides the red dot at once.
                MsgCenter.getInstance().deleteSession(xmppMsg.getPacketId());
                xmppMsg.setExtraOne("1");
                if ("1".equals(xmppMsg.getExtraOne())) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.image_chatactivity_item_msg_redPoint);
                    imageView.setVisibility(View.GONE);
                }
                String localPath = getLocalCachePath(xmppMsg.getBody());
                // Stops any current clip before the listener is attached to this row's animation
                // view and the cached file starts playing.
                mediaPlayer.stop();
                CycleLoading loading = (CycleLoading) leftVoiceViewHolder.voicePlayer
                        .findViewById(R.id.iv_chatactivity_msg_sound_play);
                mediaPlayer.addMediaPlayerListener(mediaPlayerListener, loading);
                mediaPlayer.start(localPath);
            }
        }
        // Also stores the holder as the view's default tag; the reuse path reads the keyed tag
        // instead.
        view.setTag(viewHolder);
        return view;
    }

    /*
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {
        // Width in pixels of the default display; the context must be an Activity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Each row type fills only the fields its layout has, and the rest stay null. Binding code
     * must therefore only touch fields that its own layout type sets.
     */
    private class ViewHolder {

        ImageView userHead; // user head
        TextView userName; // user name
        TextView content; // message content
        TextView sendTime; // time
        CycleLoading voiceAnimation; // voice animation
        LinearLayout voicePlayer; // voice item layout
        TextView voiceDuration; // voice duration
        ProgressBar receiptProgress; // send receipt progress
        ImageView receiptIcon; // sent receipt status
        ImageView picture;
        ProgressBar downloadProgress; // download progress bar
        LinearLayout voiceLayout;
        LinearLayout sendFailureLayout; // send failure layout with retry button
        ImageView redPoint; // unread icon
    }

    /**
     * Posted 20 ms after a data change. Position -1 means there is no row to select, so it only
     * refreshes. Otherwise it selects the row and switches back to ALWAYS_SCROLL, undoing the
     * NORMAL mode set before the change so that later messages scroll to the bottom again.
     */
    class ScrollRunnable implements Runnable {

        int position;

        public ScrollRunnable(int position) {
            this.position = position;
        }

        public void run() {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                listView.setSelection(position);
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }
    }

    /**
     * MediaTaskHandler bound to this adapter; it receives UPDATE_RECEIPT and RECEIPT_TIMEOUT.
     * release sets it to null, so every sender checks for null first.
     */
    Handler mainHandler = new MediaTaskHandler(this);

    /**
     * Runs on the Timer thread 30 s after a pending message was first bound. It records the
     * failure through MessageManagerHandler, then posts RECEIPT_TIMEOUT so the row is updated on
     * the main thread.
     */
    class ReceiptTimeoutTask extends TimerTask {

        private String messageId;

        public ReceiptTimeoutTask(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void run() {
            MessageManagerHandler.getInstance(context).updateReceipt(messageId, -1, false);
            // Read into a local once, so that a release on another thread cannot null it between
            // the check and the use.
            Handler handler = mainHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = RECEIPT_TIMEOUT;
                msg.obj = messageId;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Called for each delivery receipt, possibly off the main thread; it only forwards the packet
     * id to mainHandler as UPDATE_RECEIPT.
     */
    @Override
    public void onreceiptReceived(String packetId) {
        Log.d("receipt", "receipt msgId==" + packetId);
        Handler handler = mainHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = packetId;
            msg.what = UPDATE_RECEIPT;
            handler.sendMessage(msg);
        }
    }

    /*
     * pop a menu to save a picture
     * @param anchor anchor view
     * @param imgUrl
     */
    void showSavePictureMenu(View anchor, final String imgUrl) {
        // Any existing popup is closed before a new one is shown, so only one is ever open.
        if (savePopupWindow != null) {
            savePopupWindow.dismiss();
            savePopupWindow = null;
        }
        int[] location = new int[2];
        int[] dimension = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup is placed half the anchor's width left of it and 120 px above its top.
        // Example: an anchor at (300, 800) that is 200 px wide puts the popup at (200, 680).
        dimension[0] = location[0] - anchor.getWidth() / 2;
        dimension[1] = location[1] - 120;
        savePopupWindow = new PopupWindow(context);
        View view = inflater.inflate(R.layout.xmpp_chat_savepicture_popupwindow, null);
        savePopupWindow.setContentView(view);
        savePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        savePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        savePopupWindow.setOutsideTouchable(true);
        // Giving the popup a background drawable is what lets setOutsideTouchable dismiss it on an
        // outside tap on older platform versions.
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        savePopupWindow.setBackgroundDrawable(drawable);
        savePopupWindow.setAnimationStyle(R.style.xmpp_chat_savepicture_animation);
        LinearLayout linear_savepicture = (LinearLayout) view
                .findViewById(R.id.linear_xmpp_chat_main_savepicture);
        linear_savepicture.setOnClickListener(new DismissClickListener(this, imgUrl));
        Log.d("lo", "anchor x==" + dimension[0]);
        Log.d("lo", "anchor y==" + dimension[1]);
        savePopupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, dimension[0],
                dimension[1]);
    }

    /*
     * save picture which has been downloaded
     * @param url
     */
    final void saveImage(String url) {
        // A null url, meaning nothing was downloaded, only shows a toast; otherwise a
        // PictureDownloadThread is started with the url.
        if (url == null) {
            Toast.makeText(context, context.getString(R.string.xmpp_chat_savepicture_noexist), Toast.LENGTH_SHORT)
                    .show();
        } else {
            new PictureDownloadThread(this, url).start();
        }
    }

    /*
     * show send failure message
     * @param view
     * @param messageId
     */
    private synchronized void showSendFailure(View view, String messageId) {
        // If the chat activity reports the order as unavailable, a tip is shown and the retry
        // layout stays as it was; otherwise the layout is shown and its retry text gets a
        // ResendClickListener for this message.
        if (!chatActivity.orderAvailable) {
            chatActivity.showTip(context.getString(R.string.xmpp_chat_order_isunavaiable));
        } else {
            view.setVisibility(View.VISIBLE);
            TextView tv_retry = (TextView) view.findViewById(R.id.tv_xmpp_chat_item_sendfailuer_retry);
            if (tv_retry != null) {
                tv_retry.setOnClickListener(new ResendClickListener(this, messageId, view));
            }
        }
    }

    /*
     * store the message status
     */
    synchronized void setMessageProgress(String messageId, int status) {
        // Only writes the status to MessageStore; unlike updateMessageStatus, it neither changes
        // the in-memory list nor refreshes rows.
        messageStore.updateXmppStatus(messageId, status);
    }

    /**
     * Updates the status of the message with the given id and refreshes the
     * list.
     *
     * @param messageId
     * @param statue
     */

    synchronized void updateMessageStatus(String messageId, int statue) {
        // Sets the status on the first message with this packet id; if none matches, no status
        // changes but the list is still refreshed.
        for (XmppMsg msg : (List<XmppMsg>) messages) {
            if (msg.getPacketId().equals(messageId)) {
                msg.setStatus(statue);
                break;
            }
        }
        // NORMAL mode keeps this refresh from jumping the list to the bottom; receiptHandler gets
        // message 23 after 23 ms, after the refresh has been requested.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        notifyDataSetChanged();
        receiptHandler.sendEmptyMessageDelayed(23, 23);
    }

    /**
     * Maps a media URL to its cache file: URLs that mention jpg, jpeg or png go to the image cache
     * directory, all others to the voice directory. It returns "" when there is no SD card path or
     * url is null. Example: a URL ending in "/12/ab-cd.amr" maps to "12abcd.amr.cach" in the voice
     * directory.
     */
    protected static String getLocalCachePath(String url) {
        if (XmppFileHelper.getSDCardPath() == null) {
            return "";
        } else if (url != null) {
            String cacheFileName = "";
            // The match is a plain substring anywhere in the URL, not only in the extension.
            if (url.contains("jpg") || url.contains("jpeg") || url.contains("png")) {
                cacheFileName = getImageCacheDir() + cacheFileName(url);
            } else {
                cacheFileName = getCacheDir() + cacheFileName(url);
            }
            File cacheFile = new File(cacheFileName);
            return cacheFile.getAbsolutePath();
        } else {
            return "";
        }
    }

    private boolean isCachedLocally(String url) {
        if (XmppFileHelper.getSDCardPath() == null) {
            return false;
        } else if (url != null && url.startsWith("http://")) {
            String cacheFileName = "";
            if (url.contains("jpg") || url.contains("jpeg") || url.contains("png")) {
                cacheFileName = getImageCacheDir() + cacheFileName(url);
            } else {
                cacheFileName = getCacheDir() + cacheFileName(url);
            }
            File cacheFile = new File(cacheFileName);
            return cacheFile.exists();
        } else {
            return false;
        }
    }

    /**
     * Joins the last two path segments with dashes removed and appends ".cach". The url must
     * contain at least one '/', otherwise index chunks.length − 2 is negative and throws.
     */
    private static String cacheFileName(String url) {
        String[] chunks = url.replace("-", "").split("/");
        String format = ".cach";
        return chunks[chunks.length - 2] + chunks[chunks.length - 1] + format;
    }

    /**
     * Returns the fixed voice receive directory from CachePaths; the result must end with a
     * separator, because cacheFileName is appended to it directly.
     */
    private static String getCacheDir() {
        String SD = XmppFileHelper.getSDCardPath();
        String cacheDir = CachePaths.voiceReceivePath;
        return cacheDir;
    }

    /**
     * Returns the fixed image cache directory from CachePaths, which is joined with cacheFileName
     * in the same way.
     */
    private static String getImageCacheDir() {
        String SD = XmppFileHelper.getSDCardPath();
        String cacheDir = CachePaths.imgCachePath;

        return cacheDir;
    }

    /**
     * Downloads one media URL into the cache in the background and binds the result on the main
     * thread. doInBackground returns the local path, or null on failure. Progress updates hide the
     * container and show the bar, and onPostExecute reverses that. messageId is only given for
     * voice rows, where it marks the unread entry as downloaded.
     */
    class MediaDownloadTask extends AsyncTask {

        private ProgressBar progressBar;
        private View container;
        private String messageId;
        private String url;

        protected Object doInBackground(Object... args) {
            return downloadMedia((String[]) args);
        }

        @Override
        protected void onPostExecute(Object arg0) {
            showDownloadResult((String) arg0);
        }

        @Override
        protected void onProgressUpdate(Object... args) {
            updateDownloadProgress((Integer[]) args);
        }

        /**
         * Reference to the adapter that created this task.
         */
        final ChatMessageAdapter adapter = ChatMessageAdapter.this;

        public MediaDownloadTask(ProgressBar progressBar, View container, String messageId) {
            this.progressBar = progressBar;
            this.container = container;
            this.messageId = messageId;
        }

        /**
         * Rounds half-up to two decimals through BigDecimal. Example: 0.768 becomes 0.77, which
         * the caller turns into 77 percent.
         */
        public float roundToTwoDecimals(float f) {
            BigDecimal bigDecimal = new BigDecimal(f);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        /**
         * A body without "http" is treated as relative and gets the fixed server prefix. The
         * result is null without an SD card, the cached path without any network use when the file
         * exists, and otherwise the path of the freshly written file, or null on any failure or a
         * non-200 response.
         */
        protected String downloadMedia(String... params) {
            this.url = params[0];

            if (!this.url.contains("http")) {
                this.url = "http://chat.example:8090" + this.url;
            }
            if (XmppFileHelper.getSDCardPath() == null) {
                return null;
            } else if (isCachedLocally(this.url)) {
                return getLocalCachePath(this.url);
            } else {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Publishing 0 first shows the progress bar and hides the container before the
                    // connection starts.
                    publishProgress(new Integer[] { 0 });
                    URL mURL = new URL(this.url);
                    conn = (HttpURLConnection) mURL.openConnection();
                    // 5 s to connect and 3 s per read; a timeout throws, which the catch below
                    // turns into a null result.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int status = conn.getResponseCode();
                    byte[] buff = new byte[256];
                    int progress = 0;
                    if (status == 200) {
                        is = conn.getInputStream();
                        // A missing Content-Length header makes Integer.valueOf throw, which ends
                        // in the catch and a null result.
                        int length = Integer.valueOf(conn.getHeaderField("Content-Length"));
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int size = -1;
                        // The whole body is buffered in memory and written in one step, so a
                        // failed read never leaves a partial file for isCachedLocally to treat as
                        // complete.
                        while ((size = is.read(buff)) != -1) {
                            progress += size;
                            // Example: three 256-byte reads of a 1000-byte file give 768 / 1000 =
                            // 0.768, so 77 is published.
                            float d = (float) progress / (float) length;
                            int percentage = (int) (roundToTwoDecimals(d) * 100);
                            bos.write(buff, 0, size);
                            publishProgress(new Integer[] { percentage });
                        }
                        byte[] result = bos.toByteArray();
                        File file = new File(getLocalCachePath(this.url));
                        fos = new FileOutputStream(file);
                        fos.write(result);
                        fos.flush();
                        fos.close();
                        bos.close();
                        is.close();
                        return getLocalCachePath(this.url);
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread; a null progress bar or container is skipped.
         */
        protected void updateDownloadProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            // Handle progress update
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress[0]);
            }
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }

        /**
         * Runs on the main thread. The branch is chosen from the URL extension, which must match
         * the container the caller passed: an ImageView for pictures, the voice bubble layout for
         * voice.
         */
        protected void showDownloadResult(String localPath) {
            super.onPostExecute(localPath);
            // Received result
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            if (url != null) {
                // Pictures: a null path shows the default image; otherwise a 100x100 sampled
                // bitmap is decoded, and tap and long-press handlers receive the local path.
                if (url.contains("jpg") || url.contains("jpeg") || url.contains("png")) {
                    try {
                        ImageView pictureView = (ImageView) container;
                        if (localPath == null) {
                            pictureView.setImageResource(R.drawable.image_browse_default_img);
                        } else {
                            pictureView
                                    .setImageBitmap(BitmapDecoder.decodeSampledBitmap(localPath,
                                            100, 100));
                        }
                        pictureView.setOnClickListener(new ItemClickListener(this, localPath));
                        pictureView.setOnLongClickListener(new ItemLongClickListener(this, localPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((ImageView) container).setImageResource(R.drawable.image_browse_default_img);
                    }
                } else {
                    // Voice: the duration is written into the TextView inside the bubble, and
                    // falls back to 0" if reading it fails.
                    LinearLayout linear_voiceview = (LinearLayout) container;
                    TextView timelong = (TextView) linear_voiceview
                            .findViewById(R.id.txt_chatactivity_msg_sound_timelong);
                    try {
                        timelong.setText(getVoiceDuration(localPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        timelong.setText(String.format("%d\"", 0));
                    }
                    // "0\"" comes from unreadable files and "0s" from a null path; only a real
                    // duration, on a download that has a message id, marks the message as
                    // downloaded.
                    if (!"0\"".equals(timelong.getText().toString().trim())
                            && !"0s".equals(timelong.getText().toString().trim()) && messageId != null) {
                        // extraTwo "1" lets playNextUnreadVoice play this entry instead of
                        // skipping it.
                        for (int i = 0; i < unreadVoiceMessages.size(); i++) {
                            if (((XmppMsg) unreadVoiceMessages.get(i)).getPacketId().equals(
                                    messageId)) {
                                ((XmppMsg) unreadVoiceMessages.get(i)).setExtraTwo("1");
                            }
                        }
                        MsgCenter.getInstance().hasMsg(messageId);
                    }
                }
            }
        }
    }

    /**
     * Call when the chat screen is torn down. The handlers lose their queued messages and become
     * null, which the null checks in the timeout and upload code then respect; the avatar cache is
     * cleared and both loaders are dropped.
     */
    public void release() {
        this.receiptTimers.clear();
        this.uploadTasks.clear();
        this.timer = null;
        listHandler.removeCallbacksAndMessages(null);
        listHandler = null;
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;

        if (pictureLoader != null) {
            pictureLoader = null;
        }
        if (avatarLoader != null) {
            avatarLoader.clearCache();
            avatarLoader = null;
        }
    }

    /**
     * Uploads one local file, with params [content type, file path, packet id]. If the server
     * answers with status 1, onPostExecute sends an XMPP file message that carries the returned
     * path and the same packet id, so the later receipt matches the row. Otherwise, or on
     * cancellation, the message is marked -1 at once and RECEIPT_TIMEOUT is posted.
     */
    class UploadTask extends AsyncTask {

        private ProgressBar progressBar;
        private String messageId;
        private String filePath;
        private String contentType;

        protected Object doInBackground(Object... args) {
            return uploadFile((String[]) args);
        }

        @Override
        protected void onCancelled(Object arg0) {
            onUploadCancelled((String) arg0);
        }

        @Override
        protected void onPostExecute(Object arg0) {
            onUploadResult((String) arg0);
        }

        @Override
        protected void onProgressUpdate(Object... args) {
            updateUploadProgress((Integer[]) args);
        }

        public UploadTask(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * All three params must be non-null or the result is null. Images are compressed to
         * thumbnail bytes and named "file" plus the current millis plus ".jpg"; audio is posted as
         * the file itself, with HttpUtil's connect timeout set to 30000 first.
         */
        protected String uploadFile(String... params) {
            this.contentType = params[0];
            filePath = params[1];
            messageId = params[2];
            if (contentType != null && filePath != null && messageId != null) {
                String result = null;
                // A task cancelled before this point skips the network call and leaves result
                // null.
                if (!isCancelled()) {
                    Map httpExtraArgs = new HashMap();
                    httpExtraArgs.put("ver", BusinessApplication.getInstance().getVersionName());
                    httpExtraArgs.put("logintoken", BusinessApplication.getInstance().getLoginToken());
                    if (contentType.equals("image/jpeg\r\n\r\n")) {
                        result = HttpUtil.postMultipartBytes(
                                "http://chat.example:8090/plugins/chat/upload", httpExtraArgs,
                                BitmapUtil.compressThumbnailFile(filePath), "file"
                                        + System.currentTimeMillis() + ".jpg", contentType);
                    } else {
                        HttpUtil.connectTimeout = 30000;
                        result = HttpUtil.postMultipartFile(
                                "http://chat.example:8090/plugins/chat/upload", httpExtraArgs,
                                filePath, contentType);
                    }
                }
                // The response is expected as JSON with a "status" string; "1" means success, and
                // "path" then holds the server-side file path that is returned.
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getString("status") != null
                            && Integer.valueOf(jsonObj.getString("status")).intValue() == 1) {
                        return jsonObj.getString("path");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Hides the bar rather than showing it; nothing in uploadFile publishes progress.
         */
        protected void updateUploadProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(progress[0]);
            }
        }

        /**
         * Runs on the main thread. A non-empty path sends an "image" or "audio" message chosen by
         * the content type. A send failure is only printed, so the row stays at status 0 until its
         * receipt timer marks it failed.
         */
        protected void onUploadResult(String result) {
            super.onPostExecute(result);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // result http file path
            if (result != null && !"".equals(result)) {
                if (!isCancelled()) {
                    if (this.filePath != null && this.contentType.equals("image/jpeg\r\n\r\n")) {
                        try {
                            chatActivity.sendFileMessage("image", result, messageId);
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else if (this.filePath != null && this.contentType.equals("audio/amr\r\n\r\n")) {
                        try {
                            chatActivity.sendFileMessage("audio", result, messageId);
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // An empty or null result marks the message failed immediately instead of waiting
                // for the 30 s timer.
                MessageManagerHandler.getInstance(context).updateReceipt(messageId, -1, false);
                if (mainHandler != null) {
                    Message msg = mainHandler.obtainMessage();
                    msg.what = RECEIPT_TIMEOUT;
                    msg.obj = messageId;
                    mainHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Cancellation takes the same failure path as an empty upload result, so the row shows the
         * error state.
         */
        protected void onUploadCancelled(String result) {
            super.onCancelled(result);
            // upload cancelled
            MessageManagerHandler.getInstance(context).updateReceipt(messageId, -1, false);
            if (mainHandler != null) {
                Message msg = mainHandler.obtainMessage();
                msg.what = RECEIPT_TIMEOUT;
                msg.obj = messageId;
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Prepares a throwaway MediaPlayer on the file to read its length, formats the seconds as N",
     * and always releases the player. A null path gives "0s" and any playback error gives 0".
     */
    private String getVoiceDuration(String localPath) {
        String voiceDuration = "";
        if (null == localPath) {
            voiceDuration = "0s";
        } else {
            MediaPlayer player = new MediaPlayer();
            try {
                player.reset();
                player.setDataSource(localPath);
                player.prepare();
                // Milliseconds to seconds, capped at 60, then rounded. Example: 12400 ms gives 12"
                // and 75000 ms gives 60".
                float time = (float) (player.getDuration() / 1000.0f);
                time = time > 60 ? 60 : time;
                voiceDuration = String.format("%d\"", Math.round(time));
            } catch (Exception e) {
                e.printStackTrace();
                voiceDuration = String.format("%d\"", 0);
            } finally {
                player.release();
            }
        }
        return voiceDuration;
    }

    /**
     * Required by OnScrollListener; per-item scroll positions are not used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * Both image loaders pause while the user drags or the list flings and resume once it is idle,
     * so images load only for rows that have stopped moving.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Handle scrollbar events
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                this.pictureLoader.pauseLoading();
                this.avatarLoader.pauseLoading();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                this.avatarLoader.resumeLoading();
                this.pictureLoader.resumeLoading();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.avatarLoader.pauseLoading();
                this.pictureLoader.pauseLoading();
                break;
            default:
                break;
        }
    }

    /**
     * TranscriptModeHandler bound to this adapter; updateMessageStatus sends it message 23 after
     * each status refresh.
     */
    public Handler receiptHandler = new TranscriptModeHandler(this);
}
