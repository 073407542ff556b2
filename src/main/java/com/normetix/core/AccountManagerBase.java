package com.normetix.core;

import com.normetix.data.SipAccountInfo;

import org.pjsip.pjsua.Callback;
import org.pjsip.pjsua.l;

import java.util.ArrayList;
import java.util.List;

/**
 * Account fields and calls on top of the pjsua service. Call states reported by pjsua move the k
 * objects: ringing sets the ring time, confirmed the answer time, disconnected ends the call.
 */
public class AccountManagerBase extends PjsipService implements Callback {
    private final List<k> activeCalls = new ArrayList<k>();

    public AccountManagerBase() {
        org.pjsip.pjsua.k.setCallback(this);
    }

    /**
     * fieldId "online_status" (value: Integer, default online) or "registration" (value: Boolean,
     * default renew). Returns the pjsua status, -1 when the account is not registered or the field
     * is unknown.
     */
    public int updateAccountField(String fieldId, SipAccountInfo account, Object value) {
        if (account == null || !account.hasServerId()) {
            return -1;
        }
        if ("online_status".equals(fieldId)) {
            return org.pjsip.pjsua.k.a(account.getServerId(), value == null ? 1 : (Integer) value);
        } else if ("registration".equals(fieldId)) {
            return org.pjsip.pjsua.k.b(account.getServerId(), value == null || (Boolean) value ? 1 : 0);
        }
        return -1;
    }

    /**
     * Calls number from the account, again for an outgoing call to that number that is still
     * going on. Returns the pjsua call id, -1 when the account is not registered.
     */
    public int makeCall(String number, String accountName) {
        SipAccountInfo account = findProfileByName(accountName);
        if (account == null || !account.hasServerId()) {
            return -1;
        }
        k call = null;
        synchronized (activeCalls) {
            for (k c : activeCalls) {
                if (c.e() == k.b.OutgoCall && c.c().equals(number) && c.f() != k.a.ConnectOver) {
                    call = c;
                }
            }
            if (call == null) {
                call = new k(k.b.OutgoCall, number);
                activeCalls.add(call);
            }
        }
        String domain = account.getProfile().getDomain();
        call.callId = org.pjsip.pjsua.k.call_make_call(account.getServerId(), "sip:" + number + "@" + domain);
        return call.callId;
    }

    /**
     * The call going on now, or null.
     */
    public k getCurrentCall() {
        synchronized (activeCalls) {
            return activeCalls.isEmpty() ? null : activeCalls.get(activeCalls.size() - 1);
        }
    }

    private k findCall(int callId) {
        synchronized (activeCalls) {
            for (k c : activeCalls) {
                if (c.callId == callId) {
                    return c;
                }
            }
        }
        return null;
    }

    @Override
    public void on_reg_state(int accId, int statusCode) {
    }

    @Override
    public void on_incoming_call(int accId, int callId, String remoteUri) {
        String number = remoteUri.replaceFirst("^.*sip:", "").replaceFirst("[@>].*$", "");
        k call = new k(k.b.IncomeCall, number);
        call.callId = callId;
        call.ringTime = System.currentTimeMillis();
        call.a(k.a.ConnectSuccess);
        synchronized (activeCalls) {
            activeCalls.add(call);
        }
    }

    @Override
    public void on_call_state(int callId, int state) {
        k call = findCall(callId);
        if (call == null) {
            return;
        }
        if (state == l.PJSIP_INV_STATE_EARLY) {
            call.ringTime = System.currentTimeMillis();
            call.a(k.a.ConnectSuccess);
        } else if (state == l.PJSIP_INV_STATE_CONFIRMED) {
            call.answerTime = System.currentTimeMillis();
            call.a(k.a.ConnectSuccess);
        } else if (state == l.PJSIP_INV_STATE_DISCONNECTED) {
            call.a(k.a.ConnectOver);
            synchronized (activeCalls) {
                activeCalls.remove(call);
            }
        }
    }
}
