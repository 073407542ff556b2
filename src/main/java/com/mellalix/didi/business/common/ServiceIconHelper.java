/*
 * Maps a service-type code string to its icon by exact equals matching; null and unknown codes
 * give 0.
 */
package com.mellalix.didi.business.common;

import com.mellalix.didi.business.R;

public class ServiceIconHelper {

/**
 * Covers 17 codes, including 35 and 37 to 40, for which the gray, selector and SMS helpers all
 * return 0. Codes 33 and 34 both return R.drawable.baoyang. Example: "38" returns
 * R.drawable.chedia, while "36" returns 0.
 */
public static int getServiceIcon(String serviceType) {
        
        int resourceId = 0;
        // A null code skips every comparison and returns the initial 0.
        if (serviceType != null) {
            if (serviceType.equals("1")) {
                resourceId = R.drawable.kuaidi_td;
            } else if (serviceType.equals("4")) {
                resourceId = R.drawable.zuche_td;
            } else if (serviceType.equals("20")) {
                resourceId = R.drawable.banjia_td;
            } else if (serviceType.equals("21")) {
                resourceId = R.drawable.huoyun_td;
            } else if (serviceType.equals("22")) {
                // Some entries, such as 22 and 27, use constants without the _td suffix that 1, 4,
                // 20, 21, 23, 24 and 37 use.
                resourceId = R.drawable.luantai;
            } else if (serviceType.equals("23")) {
                resourceId = R.drawable.buycar_td;
            } else if (serviceType.equals("24")) {
                resourceId = R.drawable.sellcar_td;
            } else if (serviceType.equals("27")) {
                resourceId = R.drawable.dadian;
            } else if (serviceType.equals("25")) {
                resourceId = R.drawable.chexian;
            } else if (serviceType.equals("26")) {
                resourceId = R.drawable.niansheng;
            } else if (serviceType.equals("33")) {
                resourceId = R.drawable.baoyang;
            } else if (serviceType.equals("34")) {
                resourceId = R.drawable.baoyang;
            } else if (serviceType.equals("35")) {
                resourceId = R.drawable.kuaixiu;
            } else if (serviceType.equals("37")) {
                resourceId = R.drawable.zhuangche_td;
            } else if (serviceType.equals("38")) {
                resourceId = R.drawable.chedia;
            } else if (serviceType.equals("39")) {
                resourceId = R.drawable.guohu;
            } else if (serviceType.equals("40")) {
                resourceId = R.drawable.weizhang;
            }
        }
        return resourceId;
    }
}
