/*
 * Base chat screen for one XMPP conversation; concrete activities extend it by rendering the
 * message list and reacting to incoming messages. onCreate reads the ChatRecord from the intent
 * and registers a connection broadcast receiver, a MsgCenter listener and itself as a presence
 * listener. It then opens the Smack chat on a background thread and loads the latest page of
 * stored history. Outgoing messages become XmppMsg records that are appended to the shared
 * messages list, saved through MsgCenter and shown via refreshMessages; the XmppMessage is then
 * sent on the chat. When chat is null, the send methods call reconnect instead of sending.
 */
package com.mellalix.didi.business.xmpp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.XmppMsg;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.xmpp.core.handler.MessageManagerHandler;
import com.mellalix.xmpp.core.helper.XmppFileHelper;
import com.mellalix.xmpp.core.login.XmppLogin;
import com.mellalix.xmpp.core.manager.ConnectionManager;
import com.mellalix.xmpp.core.manager.LoginManager;
import com.mellalix.xmpp.core.manager.PresenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public abstract class AChat extends BaseActivity implements PresenceManager.PresenceChangedLiestener {
    /**
     * Conversation record taken from the intent extra "bean". onCreate reads its content field as
     * the demand id and its avatar URL field as the order id.
     */
    protected ChatRecord chatBean;

    /**
     * Set by createChat2 on the opener thread and cleared by closeChat. While it is null, the send
     * methods reconnect instead of sending.
     */
    protected Chat chat = null;

    /**
     * Peer id. The part before the first '_' is the fallback userId, and the part before '/' is
     * the bare address stamped on stored messages.
     */
    protected String toUserId;

    protected String toUserName;

    protected List messages = new ArrayList();

    /**
     * Demand id. It scopes history queries and is stamped on every stored message and on every
     * sent TypeInfo id.
     */
    protected String userId;

    protected String orderId;

    /**
     * Field initialisers run when the activity object is constructed, so this value is read before
     * onCreate and is not updated by a later login.
     */
    protected String imUser = LoginManager.getInstance().getImuser();

    /**
     * getUserInfo() must be non-null when the activity is constructed; otherwise construction
     * throws.
     */
    protected String myUserId = BusinessApplication.getInstance().getUserInfo().getMemberId();

    protected boolean active = true;

    protected String myUserName = BusinessApplication.getInstance().getUserInfo().getBusinessName();

    protected boolean presenced = false;

    protected boolean fromDemand = false;

    protected boolean chatClosed = false;

    protected DetailInfo didiInfo;

    /**
     * Total stored messages for this conversation, refreshed by each loadHistory.
     */
    protected int historyCount = 0;

    protected final int pageSize = 15;

    /**
     * Number of 15-message pages to show; loadHistory requests pageIndex*15 messages ending at the
     * newest.
     */
    protected int pageIndex = 1;

    protected int offset = 0;

    protected boolean noMoreHistory = false;

    protected final int maxHistory = 500;

    /**
     * Set to 0 by loadHistory once the stored history is shorter than the requested pages.
     */
    protected int loadLimit = 15;

    protected String[] members = new String[0];

    /**
     * Maps a member's local cache path to its position in members; rebuilt by loadMembers.
     */
    protected Map memberIndex = new HashMap();

    /**
     * Receives the connection reset and changed broadcasts; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver connectionReceiver = new AChatStatusReceiver(this);

    private MsgCenter.MsgListener msgListener = new ChatMessageListener(this);

    protected abstract void refreshMessages(List messages);

    protected abstract void onMessageReceived(XmppMsg entity);

    /**
     * Computes a window over stored messages. With pageIndex 2 and 40 stored, offset is 40-30=10
     * and loadMsgs gets offset 10 and limit 30. With 20 stored, offset is 0 and noMoreHistory
     * becomes true.
     */
    protected List loadHistory() {
        this.historyCount = MsgCenter.getInstance().countMsgs(
        		this.toUserId.split("_")[0],
                this.userId);

        if (this.historyCount >= this.pageIndex * 15) {
            this.offset = this.historyCount - this.pageIndex * 15;
            this.noMoreHistory = false;
        } else {
            this.offset = 0;
            this.noMoreHistory = true;
            this.loadLimit = 0;
        }

        List list = MsgCenter.getInstance().loadMsgs(this.toUserId.split("/")[0],
        		this.offset, this.pageIndex * 15, this.userId);

        debugLog("xmpp", "get xmpp msg list size:" + list.size());

        // Marking read runs on a new thread with the same list instance that is returned.
        new MarkReadThread(this, list).start();

        return list;
    }

    protected String[] getMembers() {
        return this.members;
    }

    protected Map getMemberIndex() {
        synchronized (this.memberIndex) {
            return this.memberIndex;
        }
    }

    /**
     * Rebuilds the index from scratch: each entry from MessageStore maps its cache path to its
     * position, so a later duplicate path overwrites the earlier position.
     */
    protected void loadMembers() {
        this.memberIndex = new HashMap();
        this.members = MessageStore.getInstance().getContentList(this.userId);
        for (int i = 0; i < this.members.length; i++)
            this.memberIndex.put(
                    ChatMessageAdapter.getLocalCachePath(this.members[i]),
                    Integer.valueOf(i));
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Without setIntent, later getIntent calls would still return the intent that first
    	// created the activity.
    	setIntent(intent);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("business.im.xmppconnectreset");
        filter.addAction("business.im.xmppchanged");
        registerReceiver(this.connectionReceiver, filter);

        MsgCenter.getInstance().addListener(this.msgListener);
        PresenceManager.getInstance().addPresenceChangedListener(this);

        Intent intent = getIntent();

        this.chatBean = ((ChatRecord) intent.getSerializableExtra("bean"));

        this.toUserId = this.chatBean.getUserId();
        debugLog("xmpp", "toUser id:" + this.toUserId);
        this.toUserName = this.chatBean.getUserName();
        this.userId = this.chatBean.getContent();
        // Empty content, or the literal text "null", falls back to the peer id before its first
        // '_'; for example, "123_2_dd" gives "123".
        if ((this.userId == null) || this.userId.equals("")
                || this.userId.equals("null")) {
            this.userId = this.toUserId.split("_")[0];
        }

        this.orderId = this.chatBean.getAvatarUrl();
        this.didiInfo = ((DetailInfo) intent.getSerializableExtra("didiInfor"));
        this.fromDemand = intent.getBooleanExtra("isfromdemand", false);
        if (this.toUserName == null) {
            this.toUserName = "";
        }
        this.presenced = PresenceManager.getInstance().ispresenced(
                this.toUserId);

        // The chat opens asynchronously, so chat may still be null when history loads or when a
        // send happens right away.
        startChatThread();
        this.messages = loadHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new unread-sync thread is started on every resume.
        new SyncUnreadThread(this).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.connectionReceiver);
        PresenceManager.getInstance().removePresenceChagendLisetener(this);
        MsgCenter.getInstance().removeListener(this.msgListener);
        if (this.messages != null)
            this.messages.clear();
    }

    protected List getMessages() {
        return this.messages;
    }

    /**
     * Stores a type-9 message addressed to the chat participant's bare address and refreshes the
     * list; nothing is sent over the chat here. When chat is null, it only reconnects and stores
     * nothing.
     */
    protected void sendText(String msg) {
        if (this.chat == null) {
            reconnect();
        } else {
            String time = TimeUtil.getCurrentTime(LoginManager.getInstance()
                    .getTimedifference());
            XmppMessage message = new XmppMessage();

            XmppMsg entity = new XmppMsg();
            entity.setType(9);
            entity.setPacketId(message.getPacketID());
            entity.setLogoUrl(this.orderId);
            entity.setFrom(LoginManager.getInstance().getImuser()
                    .split("/")[0]);
            entity.setTo(this.chat.getParticipant().split("/")[0]);
            entity.setBody(msg);
            entity.setTime(time);
            entity.setDemandId(this.userId);
            entity.setState(1);
            entity.setNickName(this.toUserName);
            this.messages.add(entity);
            MsgCenter.getInstance().saveMsg(entity);
            refreshMessages(this.messages);
        }
    }

    /**
     * The same packet id goes into the stored type-2 record and the sent XmppMessage, so a receipt
     * or the failure update can be matched to the stored row. With show false, nothing is stored
     * locally. When chat is null, the stored copy stays in state 1 and reconnect is called.
     */
    protected void sendChatMessage(boolean show, String msg) {
        String time = TimeUtil.getCurrentTime(LoginManager.getInstance()
                .getTimedifference());
        XmppMessage message = new XmppMessage();

        if (show) {
            XmppMsg entity = new XmppMsg();
            entity.setType(2);
            entity.setPacketId(message.getPacketID());
            entity.setLogoUrl(this.orderId);
            entity.setFrom(LoginManager.getInstance().getImuser()
                    .split("/")[0]);
            entity.setTo(this.toUserId.split("/")[0]);
            entity.setBody(msg);
            entity.setTime(time);
            entity.setDemandId(this.userId);
            entity.setState(1);
            entity.setNickName(this.toUserName);
            this.messages.add(entity);
            MsgCenter.getInstance().saveMsg(entity);
            debugLog("xmpp", "add xmpp msg to database:");
            refreshMessages(this.messages);
            debugLog("xmpp", "refresh xmpp msg list");
        }
        if (this.chat == null) {
            reconnect();
        } else {
            message.setTime(time);
            // Only the sent body is escaped; the stored copy keeps the raw text. For example,
            // "a<b" is sent as "a&lt;b".
            String mBody = escapeXml(msg);
            message.setBody(mBody);
            XmppMessage.TypeInfo type = new XmppMessage.TypeInfo();
            type.value = "text";
            type.id = this.userId;
            message.setTypeInfo(type);
            XmppMessage.ImageInfo info = new XmppMessage.ImageInfo();
            info.image = this.myUserId;
            info.text = this.myUserName;
            message.setInfo(info);
            message.setFromname(this.myUserName);
            try {
                this.chat.sendMessage(message);
            } catch (XMPPException | IllegalStateException e) {
                // smack throws IllegalStateException when the connection dropped before the chat
                // was closed. The message is stored failed, as a receipt timeout stores it.
                e.printStackTrace();
                MessageManagerHandler.getInstance(this).updateReceipt(message.getPacketID(), -1, false);
            }
        }
    }

    /**
     * Records a local-only message of the given type, addressed to toUserId's bare address,
     * without touching the chat.
     */
    protected void addMessage(int type, String msg) {
        String time = TimeUtil.getCurrentTime(LoginManager.getInstance()
                .getTimedifference());
        XmppMessage xm = new XmppMessage();

        XmppMsg entity = new XmppMsg();
        entity.setType(type);
        entity.setPacketId(xm.getPacketID());
        entity.setLogoUrl(this.orderId);
        entity.setFrom(LoginManager.getInstance().getImuser().split(
                "/")[0]);
        entity.setTo(this.toUserId.split("/")[0]);
        entity.setBody(msg);
        entity.setTime(time);
        entity.setDemandId(this.userId);
        entity.setState(1);
        entity.setNickName(this.toUserName);
        this.messages.add(entity);
        MsgCenter.getInstance().saveMsg(entity);
        refreshMessages(this.messages);
    }

    /**
     * The caller supplies the packet id so the sent message can match a record stored earlier. The
     * url goes into the body unescaped, and an XMPPException from sendMessage propagates to the
     * caller.
     */
    protected void sendMessageWithId(String type, String url, String packetId) throws XMPPException {
        if (this.chat == null) {
            reconnect();
        } else {
            String time = TimeUtil.getCurrentTime(LoginManager.getInstance()
                    .getTimedifference());
            XmppMessage message = new XmppMessage();
            message.setPacketID(packetId);
            message.setTime(time);
            message.setBody(url);

            XmppMessage.TypeInfo info = new XmppMessage.TypeInfo();
            info.value = type;
            info.id = this.userId;
            message.setTypeInfo(info);
            XmppMessage.ImageInfo imageInfo = new XmppMessage.ImageInfo();
            imageInfo.image = this.myUserId;
            imageInfo.text = this.myUserName;
            message.setInfo(imageInfo);
            message.setFromname(this.myUserName);
            this.chat.sendMessage(message);
        }
    }

    // ..特殊字符转义
    private String escapeXml(String msg) {
        // '&' must be replaced first: if it came last, "<" would become "&lt;" and then
        // "&amp;lt;".
        msg = msg.replace("&", "&amp;");
        msg = msg.replace("<", "&lt;");
        msg = msg.replace(">", "&gt;");
        msg = msg.replace("\"", "&quot;");
        msg = msg.replace("'", "&apos;");
        return msg;
    }

    protected void createFolders() {
        XmppFileHelper.createFolderOnSDcard(CachePaths.imgCachePath);
        XmppFileHelper.createFolderOnSDcard(CachePaths.voiceSendPath);
        XmppFileHelper.createFolderOnSDcard(CachePaths.voiceReceivePath);
    }

    protected void startChatThread() {
        Thread thread = new ChatThreadOpener(this);
        // As a daemon thread, the opener does not keep the process alive.
        thread.setDaemon(true);
        thread.setName("Create Chat thread");
        thread.start();
    }

    protected void createChat2() {
        try {
            // The cached thread id and chat are cleared first, so a failed creation leaves neither
            // a stale id nor an old chat.
            ChatThreadCache.threadIds.remove(this.toUserId);
            this.chat = null;
            // closeChat removes the presence listener, so creating a chat adds it again.
            PresenceManager.getInstance().addPresenceChangedListener(this);
            this.chat = ConnectionManager.getInstance().getConnection()
                    .getChatManager()
                    .createChat(this.toUserId, null);
            // store thread id for later use
            ChatThreadCache.threadIds.put(this.toUserId, this.chat
                    .getThreadID());
            this.chatClosed = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void closeChat() {
        // After this, chat is null, so any later send triggers reconnect until createChat2 runs
        // again.
        this.chatClosed = true;
        PresenceManager.getInstance().removePresenceChagendLisetener(this);
        ChatThreadCache.threadIds.remove(this.toUserId);
        this.chat = null;
    }

    protected void reconnect() {
        String userName = BusinessApplication.getInstance().getUserInfo()
                .getMemberId() + "_2_dd";
        XMPPConnection connection = ConnectionManager.getInstance()
                .getConnection();
        // Only a logged-in, connected but unauthenticated connection gets connect() called again.
        // Every other case starts a full login as "<memberId>_2_dd" with the stored login tag.
        if ((LoginManager.getInstance().isHaslogined()) && (connection != null)
                && (connection.isConnected()) && (!connection.isAuthenticated())) {
            try {
                ConnectionManager.getInstance().getConnection().connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            XmppLogin.login(getApplicationContext(), userName, "android",
                    "android",
                    XmppPrefs.getLoginTag(getApplicationContext()));
        }
    }

}
