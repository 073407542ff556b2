/*
 * Holds the fields shared by system and chat messages and writes them to a Parcel. Subclasses call
 * writeToParcel here first and append their own fields after it.
 */
package com.mellalix.didi.business.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class Msg implements Parcelable {

    private String packetId;
    private String body;
    private String time;
    /**
     * The type starts as DEFAULT, so the parcel always gets a label unless setType(null) is
     * called, which would make writeToParcel throw.
     */
    private MsgType type = MsgType.DEFAULT;
    private int state;
    private int code;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public enum MsgType {

        XMPP("xmpp"), SIPRECORD("siprecord"), DEFAULT("default");

        String label;

        MsgType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }

        /**
         * Does a linear search over the three labels and returns null for any string that matches
         * none, including null.
         */
        public static MsgType fromLabel(String label) {
            MsgType[] values = values();
            for (MsgType value : values) {
                if (value.label.equals(label)) {
                    return value;
                }
            }
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire order: packetId, body, time, type label, state, code. A
        // reader must consume them the same way before any subclass fields.
        dest.writeString(packetId);
        dest.writeString(body);
        dest.writeString(time);
        // This writes the label, such as "xmpp", not the enum name, so reading it back needs
        // fromLabel rather than valueOf.
        dest.writeString(type.toString());
        dest.writeInt(state);
        dest.writeInt(code);
    }
}
