package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class PersonalAccountResponseCallback implements ResponseCallback {
	final PersonalSettingAccount account;

  private final int requestCode;
  PersonalAccountResponseCallback(PersonalSettingAccount account, int reqCode)
  {
    this.account = account;
    this.requestCode = reqCode;
  }
  
  @Override
  public void handleResponse(ResponseCallback.Response response)
  {
		if (this.account.pwdHandler != null)
    {
        Message message = this.account.pwdHandler.obtainMessage();
        message.arg1 = this.requestCode;
        message.obj = response;
        this.account.pwdHandler.sendMessage(message);
    }
  }
}
