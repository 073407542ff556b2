/*
 * Contact record with type, label, name, phone, email and address, parcelled through
 * ContactInfoCreator. writeToParcel writes name, phone, email and address in that order, and
 * readContactInfo must read them back in the same order.
 */
package com.mellalix.didi.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {
    @SuppressWarnings("unchecked")
    public final static Creator CREATOR = new ContactInfoCreator();
    private String type;
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * These four fields start as empty strings rather than null, and they are package-private so
     * that ContactInfoCreator can assign them directly.
     */
    String name = "";
    String phone = "";
    String email = "";
    String address = "";

    /**
     * description content of this object, the method is required
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * write member variables of this object into parcel
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(phone);
        out.writeString(email);
        out.writeString(address);
    }

}
