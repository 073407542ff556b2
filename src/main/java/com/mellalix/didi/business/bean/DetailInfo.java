/*
 * Serializable bean for one detail entry, holding text fields, a level, a type and an optional map
 * of extras.
 */
package com.mellalix.didi.business.bean;

import java.io.Serializable;
import java.util.HashMap;

public class DetailInfo implements Serializable {
    /**
     * code, detail and message start as empty strings and mode starts as "0", while remark,
     * status, time, address, name, phone and type start null.
     */
    private String code = "";
    private String mode = "0";
    private String detail = "";

    private String remark;
    private String status;

    private String time;

    private String address;

    private String name;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    /**
     * Stays null until setExtras is called, so callers of getExtras must handle null.
     */
    private HashMap extras = null;

    private String message = "";



    /**
     * level, code and message have setters but no getters in this class.
     */
    private int level;
    private String type;

    public void setMessage(String message) {
        this.message = message;
    }

    public HashMap getExtras() {
        return extras;
    }

    public void setExtras(HashMap extras) {
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
