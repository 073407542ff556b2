/*
 * IQ packet carrying one demand event: a demand id, an action from DemandAction, a user id and a
 * mid, all filled in by DemandIQProvider while parsing. getChildElementXML returns an empty
 * string, so a DemandIQ that is sent carries no child element.
 */
package com.mellalix.didi.business.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class DemandIQ extends IQ {


    public static enum  DemandAction {
        ACTION_CONFIRM("confirm"), ACTION_RELEASE("release"), ACTION_FINISH("finish"), ACTION_CANCEL("cancel"), ACTION_LOST("lost");

        private String value;

        private DemandAction(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Linear search that compares each constant's wire value with the input. For example,
         * "finish" gives ACTION_FINISH, while "done" or a null value gives null.
         */
        public static DemandAction fromValue(String value) {
            DemandAction[] values = DemandAction.values();
            for (DemandAction object : values) {

                if (object.value.equals(value)) {
                    return object;
                }
            }
            return null;
        }

    }

    private String demandId;


    private DemandAction action;

    private String userId;

    private String mid;

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public DemandAction getAction() {
        return action;
    }

    public void setAction(DemandAction action) {
        this.action = action;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getChildElementXML() {

        StringBuilder buf = new StringBuilder();


        return buf.toString();

    }


}
