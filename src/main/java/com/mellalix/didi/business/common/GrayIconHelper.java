/*
 * Maps a service-type code string to a gray icon or to a selector drawable. Both methods compare
 * with equals against the same twelve codes and return 0 for null or any other code.
 */
package com.mellalix.didi.business.common;

import com.mellalix.didi.business.R;

public class GrayIconHelper {

    /**
     * Matching is exact: "20" returns R.drawable.bangjia_gray, while "020", " 20" or "2" fall
     * through and return 0. A result of 0 means no code matched.
     */
    public static int getGrayIcon(String serviceType) {
        
        int resourceId = 0;
        // A null code skips every comparison, so resourceId keeps its initial 0 instead of the
        // call throwing.
        if (serviceType != null) {
            if (serviceType.equals("1")) {
                resourceId = R.drawable.kuaidi_gray;
            } else if (serviceType.equals("4")) {
                resourceId = R.drawable.zuche_gray;
            } else if (serviceType.equals("20")) {
                resourceId = R.drawable.bangjia_gray;
            } else if (serviceType.equals("21")) {
                resourceId = R.drawable.huoyun_gray;
            } else if (serviceType.equals("22")) {
                resourceId = R.drawable.luantai_gray;
            } else if (serviceType.equals("23")) {
                resourceId = R.drawable.buycar_gray;
            } else if (serviceType.equals("24")) {
                resourceId = R.drawable.sellcar_gray;
            } else if (serviceType.equals("27")) {
                // 27 is tested before 25 and 26. Since each test is an exact match, that order
                // changes no result.
                resourceId = R.drawable.dadian_gray;
            } else if (serviceType.equals("25")) {
                resourceId = R.drawable.chexian_gray;
            } else if (serviceType.equals("26")) {
                resourceId = R.drawable.niansheng_gray;
            } else if (serviceType.equals("33")) {
                resourceId = R.drawable.baoyang_gray;
            } else if (serviceType.equals("34")) {
                resourceId = R.drawable.chedai_gray;
            }
        }
        return resourceId;
    }

    
    /**
     * Uses the same code list as getGrayIcon but returns selector drawables, so every code with a
     * gray icon also has a selector. Example: "26" returns R.drawable.selector_daiban and "35"
     * returns 0.
     */
    public static int getSelectorIcon(String serviceType) {
        
        int resourceId = 0;
        if (serviceType != null) {
            if (serviceType.equals("1")) {
                resourceId = R.drawable.selector_kuaidi;
            } else if (serviceType.equals("4")) {
                resourceId = R.drawable.selector_zuche;
            } else if (serviceType.equals("20")) {
                resourceId = R.drawable.selector_banjia;
            } else if (serviceType.equals("21")) {
                resourceId = R.drawable.selector_huoyun;
            } else if (serviceType.equals("22")) {
                resourceId = R.drawable.selector_luntai;
            } else if (serviceType.equals("23")) {
                resourceId = R.drawable.selector_buycar;
            } else if (serviceType.equals("24")) {
                resourceId = R.drawable.selector_sellcar;
            } else if (serviceType.equals("27")) {
                resourceId = R.drawable.selector_dadian;
            } else if (serviceType.equals("25")) {
                resourceId = R.drawable.selector_chexian;
            } else if (serviceType.equals("26")) {
                resourceId = R.drawable.selector_daiban;
            } else if (serviceType.equals("33")) {
                resourceId = R.drawable.selector_qichefuwu;
            } else if (serviceType.equals("34")) {
                resourceId = R.drawable.selector_chedai;
            }
        }
        return resourceId;
    }
}
