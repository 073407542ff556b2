/*
 * Rebuilds ContactInfo from a Parcel by reading name, phone, email and address in the order
 * ContactInfo.writeToParcel writes them, and creates typed ContactInfo arrays.
 */
package com.mellalix.didi.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ContactInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.readContactInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newContactInfoArray(size);
    }

    public ContactInfo[] newContactInfoArray(int size) {
        return new ContactInfo[size];
    }

    public ContactInfo readContactInfo(Parcel in) {
        // The new instance starts with empty strings, and each read then overwrites its field.
        ContactInfo cnInfo = new ContactInfo();
        cnInfo.name = in.readString();
        cnInfo.phone = in.readString();
        cnInfo.email = in.readString();
        cnInfo.address = in.readString();
        return cnInfo;
    }

}
