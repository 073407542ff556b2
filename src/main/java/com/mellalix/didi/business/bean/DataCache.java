/*
 * Process-wide holder for shared record and image lists, created lazily on the first getInstance
 * call.
 */
package com.mellalix.didi.business.bean;

import java.util.ArrayList;
import java.util.List;

public class DataCache {
    private static DataCache instance;
    private List items = new ArrayList();
    private List records = new ArrayList();
    private ArrayList images = new ArrayList();

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so changes made by one caller are visible through
     * the cache.
     */
    public List getRecords() {
        return records;
    }

    /**
     * Replaces the list outright; a null argument is stored as given.
     */
    public void setRecords(List records) {
        this.records = records;
    }

    public ArrayList getImages() {
        return images;
    }

    public void setImages(ArrayList images) {
        this.images = images;
    }


}
