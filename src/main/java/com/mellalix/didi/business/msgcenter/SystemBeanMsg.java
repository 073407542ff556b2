/*
 * System notice that adds an id, title, content, a numeric code, flag and extra to the common Msg
 * fields. MsgCenter.saveMsg stores every one and uses code2 to decide whether the system summary
 * row is refreshed. Parceling appends six of its fields after Msg's own.
 */
package com.mellalix.didi.business.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemBeanMsg extends Msg {

    /**
     * Several fields are public and also have accessors, so code may set them either way.
     */
    public int sysId;

    public String title;

    public String content;

    /**
     * MsgCenter refreshes the system summary row only for 200, 203, 208, 209 and 210.
     */
    public int code2;

    public int flag;

    public String extra;

    /**
     * Kept apart from Msg's MsgType field, so setType(int) and setType(MsgType) change different
     * values.
     */
    private int type2;

    private int readState;

    private String mid;

    /** The "type" column; overloads Msg.setType(MsgType) as XmppMsg does. */
    public int getType() {
        return type2;
    }

    public void setType(int type) {
        this.type2 = type;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getSysId() {
        return sysId;
    }

    public void setSysId(int sysId) {
        this.sysId = sysId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode2() {
        return code2;
    }

    public void setCode2(int code2) {
        this.code2 = code2;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only sysId, title, content, code2, flag and extra follow Msg's fields. type2, readState and
     * mid are not written to the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sysId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(code2);
        dest.writeInt(flag);
        dest.writeString(extra);
    }

    /**
     * The creator has to read fields in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new SystemBeanMsgCreator();

}
