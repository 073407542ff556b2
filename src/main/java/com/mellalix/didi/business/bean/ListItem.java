/*
 * Serializable row model for lists, holding text fields, a selection flag and a count.
 */
package com.mellalix.didi.business.bean;

import java.io.Serializable;

public class ListItem implements Serializable {
    /**
     * The text fields default to empty strings, so the getters return "" rather than null until a
     * caller sets null; selected starts false and count starts at 0, and note has no accessors.
     */
    private String title = "";
    private String subtitle = "";
    private String note = "";
    private String content = "";
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int count;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
