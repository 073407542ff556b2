package com.normetix.core;

/**
 * One SIP call (the app knows it by its shrunk name k). States follow what pjsua reports through
 * AccountManagerBase; the counters are the polling ticks of the call manager.
 */
public class k {
    public enum a {
        ConnectSip, ConnectOther, ConnectSuccess, ConnectOver
    }

    public enum b {
        IncomeCall, OutgoCall
    }

    private final b direction;
    private final String number;
    private final long startTime = System.currentTimeMillis();
    private volatile a state = a.ConnectSip;
    //pjsua的call id，-1表示还没有呼出
    int callId = -1;
    //接通的时间，0表示没有接通
    long answerTime;
    //振铃的时间
    long ringTime;
    private int sipTicks;
    private int otherTicks;
    private boolean logged;
    private boolean skipLog;

    public k(b direction, String number) {
        this.direction = direction;
        this.number = number;
    }

    public a f() {
        return state;
    }

    public void a(a newState) {
        state = newState;
    }

    public b e() {
        return direction;
    }

    public void n() {
        sipTicks++;
    }

    public int m() {
        return sipTicks;
    }

    public void j() {
        otherTicks++;
    }

    public int i() {
        return otherTicks;
    }

    //对方号码
    public String c() {
        return number;
    }

    public long d() {
        return startTime;
    }

    public long h() {
        return answerTime;
    }

    public long g() {
        return ringTime;
    }

    //是否已经写入通话记录
    public boolean a() {
        return logged;
    }

    //不写通话记录
    public boolean b() {
        return skipLog;
    }

    public void a(boolean isLogged) {
        logged = isLogged;
    }

    public void setSkipLog(boolean skip) {
        skipLog = skip;
    }

    //接听
    public void k() {
        if (callId < 0) {
            throw new IllegalStateException("no call to answer");
        }
        org.pjsip.pjsua.k.call_answer(callId, 200);
    }

    //挂断
    public void l() {
        if (callId >= 0) {
            org.pjsip.pjsua.k.call_hangup(callId);
        }
        state = a.ConnectOver;
    }
}
