/*
 * Holds one alias and a tag set for a Context and forwards them to JPushInterface, along with a
 * notification limit and a daily time window. A new instance starts with an empty alias and no
 * tags.
 */
package com.mellalix.didi.business.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushSettings {

    private String alias = "";
    /**
     * LinkedHashSet keeps tags in insertion order and drops duplicates.
     */
    private Set tags;
    private Context context;

    public PushSettings(Context context) {
        this.context = context;
        tags = new LinkedHashSet();
    }

    public void setNotificationNumber(int latestNum) {
        JPushInterface.setLatestNotifactionNumber(context, latestNum);
    }

    public void setAlias(String newAlias, String newTag) {
        alias = newAlias;

        // A null tag is skipped, and the call then sends only the tags added earlier.
        if (null != newTag ){
            tags.add(newTag);
        }

        // 调用JPush API设置Alias
        JPushInterface.setAliasAndTags(context, alias, tags);
    }

    public void applyAliasAndTags() {
        JPushInterface.setAliasAndTags(context, alias, tags);
    }

    /**
     * 设置推送时间段
     */
    public void setPushTime(int startHour, int endHour) {
        Set<Integer> dayList = new HashSet<Integer>();
        // Days 0 through 6 cover the whole week, so only the hour range limits delivery.
        for (int i = 0; i < 7; i++) {
            dayList.add(i);
        }
        JPushInterface.setPushTime(context, dayList, startHour, endHour);
    }
}
