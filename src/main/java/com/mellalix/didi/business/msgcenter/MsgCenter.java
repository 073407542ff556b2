/*
 * Lazily created singleton that sits between incoming messages, the MessageStore and UI listeners.
 * saveMsg stores a system or chat message, writes or refreshes its session summary row, and then
 * tells every registered listener about the arrival. removeMsg deletes a session and sends
 * REMOVE_MSG with a null message. Most other public methods forward straight to the store. The
 * XMPP handler and demand listener fields are built bound to this instance, and XmppReceiver reads
 * msgManager and notifier from it directly.
 */
package com.mellalix.didi.business.msgcenter;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.xmpp.DemandManager;
import com.mellalix.xmpp.core.handler.XmppMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class MsgCenter {

    public interface MsgListener {

        public enum MsgAction {
            RECEIVE_MSG, REMOVE_MSG, UPDATE_MSG, CANCEL_LOGIN
        }

        void onMsgChanged(Msg msg, MsgAction action);
    }

    String tag = getClass().getSimpleName();

    /**
     * Package-private so that XmppReceiver can reach the store directly. It is also the lock
     * inside saveMsg.
     */
    MessageStore msgManager = null;
    private BusinessApplication app = BusinessApplication.getInstance();
    /**
     * Raw list of MsgListener. Every access is synchronized on the list itself.
     */
    private List listeners = new ArrayList();
    private static MsgCenter instance;

    /**
     * Built during construction with a reference to this instance, so it exists as soon as
     * getInstance first returns.
     */
    public XmppMessageHandler xmppHandler = new XmppReceiver(this);
    public DemandManager.DemandListener xmppCallback = new NewDemandListener(this);

    /**
     * XmppReceiver reads the sound and vibrate switches from here.
     */
    SettingsPreferences notifier;

    public static String getString2(int ResId) {
        return BusinessApplication.getInstance().getResources().getString(ResId);
    }

    public static MsgCenter getInstance() {
        if (instance == null) {
            instance = new MsgCenter();
        }
        return instance;
    }

    private MsgCenter() {
        msgManager = MessageStore.getInstance();
        notifier = new SettingsPreferences(app);
    }

    /**
     * The method lock and the msgManager lock are both held, so the store write, the summary write
     * and the listener calls run as one step. A null message is ignored without notifying anyone.
     */
    public synchronized void saveMsg(Msg o) {
        if (o == null) {
            return;
        }
        synchronized (msgManager) {
            MsgBean msgBean = new MsgBean();

            // ---------------------系统消息
            if (o instanceof SystemBeanMsg) {
                SystemBeanMsg msg = (SystemBeanMsg) o;
                msgManager.saveSystemMsg(msg);

                // Every system message is stored, but only codes 200, 203, 208, 209 and 210 create
                // or refresh the shared system summary row.
                if (msg.getCode2() == 203
                        || msg.getCode2() == 200
                        || msg.getCode2() == 208
                        || msg.getCode2() == 209
                        || msg.getCode2() == 210) {

                    msgBean.setTitle(msg.getTitle());
                    msgBean.setContent(msg.getBody());
                    msgBean.setTime(msg.getTime());
                    // The value -23 used as status, key and sourceId marks the single summary row
                    // that all system messages share.
                    msgBean.setStatus(-23);
                    msgBean.setKey(String.valueOf(-23));
                    // Falls back to the packet id as sender when no user is logged in.
                    msgBean.setSender(BusinessApplication.getInstance().getUserInfo() == null ? msg.getPacketId() :
                            BusinessApplication.getInstance().getUserInfo().getMemberId());
                    msgBean.setUnreadCount(msgManager.getUnreadSystemCount());
                    msgBean.setLogo(msg.getContent());
                    msgBean.setSourceId(String.valueOf(-23));

                    msgManager.saveMsgCenter(msgBean);
                }

            }
            // ---------------------系统消息end

            // ---------------------xmpp消息
            else if (o instanceof XmppMsg) {
                XmppMsg msg = (XmppMsg) o;
                msgManager.saveXmppMsg(msg);

                msgBean.setTitle(msg.getNickName());
                // Preview text: types 3/4 show the voice label and 5/6 the image label. Types 1/2
                // show the body when it is not null. Anything else, for example type 7, shows the
                // no-record label.
                msgBean.setContent((msg.getType() == 3 || msg.getType() == 4) ? getString2(R.string.msg_voice)
                        : (msg.getType() == 5 || msg.getType() == 6 ? getString2(R.string.msg_image)
                                : ((msg.getType() == 1 || msg.getType() == 2)
                                && msg.getBody() != null ? msg.getBody() : getString2(R.string.msg_no_record))));
                msgBean.setTime(msg.getTime());
                msgBean.setStatus(1);
                String key = null;
                String demandID = null;

                // Types 1, 3, 5 and 7 are treated as received: the peer is taken from "from" and
                // the sender from "to". For example, from "123_x@host" gives demandID "123". A
                // notification appears only when the activity stack is empty or home was pressed.
                if (msg.getType() == 3 || msg.getType() == 7 || msg.getType() == 5
                        || msg.getType() == 1) {
                    if (ActivityStack.getInstance().size() <= 0 || DidiActivity.homeKeyPressed) {
                        NotificationHelper nh = NotificationHelper.getInstance();
                        nh.showXmppNotification(msg);
                    }
                    key = "didi" + msg.getFrom().split("_")[0];
                    demandID = msg.getFrom().split("_")[0];
                    msgBean.setSender(msg.getTo().split("_")[0]);
                } else {
                    key = "didi" + msg.getTo().split("_")[0];
                    demandID = msg.getTo().split("_")[0];
                    msgBean.setSender(msg.getFrom().split("_")[0]);
                }

                // When the message has no usable demand id (null, "" or the text "null"), the peer
                // id taken from the address becomes the row's source id, key and unread-count
                // scope.
                if (msg.getDemandId() == null || msg.getDemandId().equals("") || msg.getDemandId().equals("null")) {
                    msgBean.setSourceId(demandID);
                    msgBean.setUnreadCount(msgManager.getUnreadXmppCount(demandID));
                    msgBean.setKey(demandID);
                } else {
                    msgBean.setSourceId(msg.getDemandId());
                    msgBean.setUnreadCount(msgManager.getUnreadXmppCount(msg.getDemandId()));
                    msgBean.setKey(msg.getDemandId());
                }
                msgBean.setDemandId(demandID);
                // Stores the string "null" rather than a null reference when there is no logo.
                msgBean.setLogo(msg.getLogoUrl() == null ? "null" : msg.getLogoUrl());
                msgManager.saveMsgCenter(msgBean);
            }
            // ---------------------xmpp消息end
            notifyListeners(o, MsgListener.MsgAction.RECEIVE_MSG);
        }
    }

    /**
     * Listeners are notified only when the store reports a deletion. They receive a null message,
     * so they must not dereference it for REMOVE_MSG.
     */
    public boolean removeMsg(String key, String demandID, String xmppId) {
        boolean isDeleted = msgManager.deleteMsgCenter(key, demandID, xmppId);
        if (isDeleted) {
            notifyListeners(null, MsgCenter.MsgListener.MsgAction.REMOVE_MSG);
        }
        return isDeleted;
    }

    public String getSummary() {

        return msgManager.getUnreadCount();
    }

    /**
     * MsgSystems calls this when the user leaves the screen outside edit mode. It marks system
     * messages read in the store.
     */
    public void clearAll() {
        msgManager.markSystemMsgsRead();
    }

    public boolean hasMsg(String demandID) {
        return msgManager.markXmppDownloaded(demandID);
    }

    public boolean deleteSession(String commID3) {
        return msgManager.markXmppAudioPlayed(commID3);
    }

    public boolean updateStatus(int x_demand_status_detail, String demandID) {
        return msgManager.hasRedPoint(x_demand_status_detail, demandID);
    }

    public void setStatus(int code, String id) {
        msgManager.markSystemMsgRead(code, id);
    }

    public int countMsgs(String demandID, String account) {
        return msgManager.countXmppMsgs(demandID, account);
    }

    public List loadMsgs(String demandID, int offset, int pagesize, String commId) {
        // A null communication id is replaced with "" before the paged query.
        if (commId == null) {
            commId = "";
        }
        return msgManager.getXmppMsgs(demandID, offset, pagesize, commId);
    }

    public void saveMsgs(List msgs, String commID) {
        msgManager.markXmppMsgsRead(msgs, commID);
    }

    public void updateMsg(String msgID, String demandID) {
        msgManager.markXmppMsgRead(msgID, demandID);
    }

    /**
     * Copies the listeners under the lock and calls them outside it. A listener can therefore add
     * or remove itself during a callback without breaking the loop. Callbacks run on the caller's
     * thread.
     */
    public void notifyListeners(Msg msg, MsgListener.MsgAction action) {
        MsgListener[] ll;
        synchronized (listeners) {
            ll = new MsgListener[listeners.size()];
            listeners.toArray(ll);
        }
        for (int i = 0; i < ll.length; i++) {
            ll[i].onMsgChanged(msg, action);
        }
    }

    /**
     * Null is ignored. Duplicates are not checked, so adding the same listener twice means it is
     * called twice, and removeListener drops one occurrence per call.
     */
    public void addListener(MsgListener l) {
        if (l != null) {
            synchronized (listeners) {
                listeners.add(l);
            }
        }
    }

    public void removeListener(MsgListener l) {
        if (l != null) {
            synchronized (listeners) {
                listeners.remove(l);
            }
        }
    }

}
