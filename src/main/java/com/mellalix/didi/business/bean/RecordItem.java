/*
 * Plain bean holding a record's title, label, id and total, with a getter and a setter for each.
 */
package com.mellalix.didi.business.bean;

public class RecordItem {
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String title;
    private int total;
    private int id;
    private String label;
}
