/*
 * Rebuilds BankInfo objects and arrays during Parcel unmarshalling, reading strings in the order
 * that BankInfo.writeToParcel writes them.
 */
package com.mellalix.didi.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

class BankInfoCreator implements Parcelable.Creator{
	
	@Override
    public Object createFromParcel(Parcel source) {
        return this.readBankInfo(source);
    }
 
	@Override
    public Object[] newArray(int size) {
        return newBankInfoArray(size);
    }
	
	/**
	 * Returns a typed BankInfo array, so the result of newArray can be cast to BankInfo[].
	 */
	public BankInfo[] newBankInfoArray(int size){
        return new BankInfo[size];
    }
	
	public BankInfo readBankInfo(Parcel in){
        BankInfo bkInfo = new BankInfo();
        // same order as BankInfo.writeToParcel
        bkInfo.bankName = in.readString();
        bkInfo.accountNumber = in.readString();
       
        return bkInfo;
    }

}
