/*
 * Bank account details passed between components as a Parcelable. writeToParcel writes bankName
 * and then accountNumber, and BankInfoCreator rebuilds an instance by reading them back in that
 * same order.
 */
package com.mellalix.didi.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfo implements Parcelable {
    /**
     * CREATOR is the static field the Android framework looks up when unparcelling, so it must
     * stay public, static and final.
     */
    @SuppressWarnings("unchecked")
    public final static Parcelable.Creator CREATOR = new BankInfoCreator();
    String bankName;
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
        // Parcels carry no field names, so changing this order or adding a field also requires the
        // same change in BankInfoCreator.readBankInfo.
        out.writeString(bankName);
        out.writeString(accountNumber);
    }

    String accountNumber;

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    private String ownerName;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    private String bankBranch;
}
