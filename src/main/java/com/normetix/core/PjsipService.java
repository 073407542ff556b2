/*
 * Holds SIP runtime state on top of the inherited settings: transport account ids, the profile
 * list, listeners and call arrays. registerAccount turns a SipAccountInfo into a prepared SipUri,
 * picks or obtains an account id, tells listeners about remote accounts and records the id on
 * success. Lookups scan profileList linearly, and the level and echo setters act only once started
 * with an account object present.
 */
package com.normetix.core;

import android.util.SparseArray;

import com.normetix.data.SipAccountInfo;
import com.normetix.data.SipProfile;
import com.normetix.pjsip.PjsipAccount;
import com.normetix.pjsip.SipUri;
import com.normetix.pjsip.listener.ProfileListener;
import com.normetix.utils.AppLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.pjsip.pjsua.k;
import org.pjsip.pjsua.l;

public class PjsipService extends ExtendedSettings {
    private static final String SERVICE_TAG = PjsipService.class.getCanonicalName();
    /**
     * Pre-assigned ids per transport and IP family, chosen by registerAccount for LOCAL accounts;
     * the chosen Integer is unboxed, so it must be set before such a registration.
     */
    private Integer localIdUdp;
    private Integer localIdUdpIpv6;
    private Integer localIdTcp;
    private Integer localIdTcpIpv6;
    private Integer localIdTls;
    private Integer localIdTlsIpv6;
    public PjsipAccount account;
    private MediaStateHelper mediaStateHelper = new MediaStateHelper();
    //keep alive的时间间隔
    private int keepAliveInterval = 300;
    //重新连接的延时时间
    private int reconnectDelay = 2000;
    //状态
    private boolean started = false;
    private boolean ready = false;
    //保存SipAccountInfo
    private LinkedList profileList = new LinkedList();
    //监听保存的map
    private Map listeners = new HashMap();
    //保存calls
    public SparseArray callInfos = new SparseArray(5);
    private SparseArray accountStates = new SparseArray(5);
    private SparseArray callStates = new SparseArray(5);

    public boolean isStarted() {
        return started;
    }

    /**
     * Register account in jni level.
     *
     * @param acc Account to register.
     */
    protected boolean registerAccount(SipAccountInfo acc) {
        int status = l.d_3;
        // Refuses when stopped, on null input, or when the account already carries a server id,
        // which keeps one registration per account.
        if (!isStarted() || acc == null || acc.hasServerId()) {
            return false;
        }
        // Prepare account
        SipUri sipUri = new SipUri(acc.getProfile());
        sipUri.prepare(context);

        sipUri.accountConfig.k(l.d_3);
        // One-element array handed to k.a in the remote branch; its first element is then read as
        // the account id.
        int[] localAccId = new int[1];
        if (sipUri.accountType.equalsIgnoreCase("LOCAL")) {
            //如果是此网络内部就配置
            switch (sipUri.transport) {
                case 1:
                    // Transports 1, 2 and 3 map to the UDP, TCP and TLS ids, each swapped for its
                    // IPv6 twin when isIpv6Enabled is true; any other value falls back to plain
                    // UDP.
                    localAccId[0] = isIpv6Enabled() ? localIdUdpIpv6 : localIdUdp;
                    break;
                case 2:
                    localAccId[0] = isIpv6Enabled() ? localIdTcpIpv6 : localIdTcp;
                    break;
                case 3:
                    localAccId[0] = isIpv6Enabled() ? localIdTlsIpv6 : localIdTls;
                    break;
                default:
                    localAccId[0] = localIdUdp;
                    break;
            }
            // status keeps its starting value l.d_3 in this branch, so the success test below
            // compares that value with l.b_3.
            k.a(localAccId[0], sipUri.onlineStatus);
        } else {
            status = k.a(sipUri.accountConfig, l.d_3, localAccId);
            k.a(localAccId[0], sipUri.onlineStatus);
            // Listeners hear of the new id before the success check, so they are notified even
            // when status is not l.b_3.
            notifyProfileChanged(localAccId[0], acc.getProfile());
            k.b(localAccId[0], 1);
            acc.setTimestamp(System.currentTimeMillis());
        }

        // On success the server id is stored, which is what findProfileById later matches.
        if (status == l.b_3) {
            acc.setSessionId(status);
            acc.setServerId(localAccId[0]);
            k.a(localAccId[0], 1);

        }
        return (status == l.b_3);
    }

    //保存的list
    public LinkedList getProfileList() {
        return profileList;
    }

    //根据名字查找SipProfile
    public SipAccountInfo findProfileByName(String name) {
        // Case-insensitive, returning the first match or null; a null name matches nothing since
        // equalsIgnoreCase(null) is false.
        for (Object obj : profileList) {
            SipAccountInfo accountInfo = (SipAccountInfo) obj;
            if (accountInfo.getAccountName().equalsIgnoreCase(name)) {
                return accountInfo;
            }
        }
        return null;
    }

    //根据Id查找SipProfile
    public SipAccountInfo findProfileById(int id) {
        for (Object obj : profileList) {
            SipAccountInfo accountInfo = (SipAccountInfo) obj;
            if (accountInfo.getServerId() == id) {
                return accountInfo;
            }
        }
        return null;
    }


    public PjsipAccount getPjsipAccount() {
        return account;
    }

    /**
     * Silently ignored unless started with an account object; setPlaybackLevel follows the same
     * rule.
     */
    public void setCaptureLevel(int adj, float level) {
        if (isStarted() && getPjsipAccount() != null) {
            k.a(adj, level);
        }
    }

    public void setPlaybackLevel(int adj, float level) {
        if (isStarted() && getPjsipAccount() != null) {
            k.b(adj, level);
        }
    }


    public MediaStateHelper getMediaStateHelper() {
        return mediaStateHelper;
    }

    //Echo cancel的设置
    public void applyEchoCancellation(boolean set) {
        if (isStarted() && getPjsipAccount() != null) {
            AppLog.debug(SERVICE_TAG, "set echo cancelation " + set);
            // Disabling passes a tail of 0 but still sends the stored echo mode.
            k.a(set ? getEchoCancellationTail() : 0, getEchoMode());
        }
    }

    public long getCallStats(int callId) {
        long result = 0;
        long[] rxSize = new long[1];
        long[] txSize = new long[1];

        k.a(callId, txSize, rxSize);

        // Packs rx above the low 8 bits and tx into them, e.g. rx 3 and tx 5 give 768 | 5 = 773;
        // tx keeps its own byte only while below 256.
        result = rxSize[0] << 8;
        result = result | txSize[0];

        return result;
    }

    /**
     * Each value in listeners is cast to ProfileListener, so any other stored type throws
     * ClassCastException here.
     */
    private void notifyProfileChanged(int accId, SipProfile profile) {
        for (Object obj : listeners.values()) {
            ProfileListener listener = (ProfileListener) obj;
            listener.onProfileChanged(accId, profile);
        }
    }

}
