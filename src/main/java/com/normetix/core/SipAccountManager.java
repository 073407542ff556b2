/*
 * Lazily created singleton that adds SIP accounts to the inherited profile list, registers them
 * and answers per-name queries through a case-insensitive lookup. Queries on an unknown name fall
 * back to fixed answers, and the three flag queries return the stored account's isPending, isReady
 * and isError results respectively.
 */
package com.normetix.core;

import com.normetix.data.SipAccountInfo;
import com.normetix.data.SipProfile;
import com.normetix.exception.AccountException;

public class SipAccountManager extends AccountManagerBase {
    public static final String CLASS_TAG = SipAccountManager.class.getCanonicalName();
    private static SipAccountManager instance;

    public static SipAccountManager getInstance() {
        if (instance == null) {
            instance = new SipAccountManager();
        }
        return instance;
    }

    private ISipStatusListener statusListener;

    /**
     * Null throws AccountException; otherwise nothing happens and false is returned unless started
     * and the name is new.
     */
    public boolean addAccount(SipProfile account) throws AccountException {
        boolean result = false;
        if (account == null) {
            throw new AccountException("帐户信息出错……");
        }
        if (isStarted() && (findProfileByName(account.getAccountName()) == null)) {
            SipAccountInfo accountInfo = new SipAccountInfo(account);
            // The entry is added before registering, so it stays listed even if registration fails
            // and a later add with that name is refused.
            this.getProfileList().add(accountInfo);
            result = super.registerAccount(accountInfo);
            // Posts ACCOUNT_CHANGED with a 1 ms delay through the singleton's handler rather than
            // this object's.
            getInstance().sendDelayedMessage(MessageCodes.ACCOUNT_CHANGED, 1);
        }
        return result;
    }

    /**
     * Set account field at run time
     *
     * @param fieldId     the field Id to modify
     * @param accountName the key of the account
     * @return the result of the update, -1 if it could not be done
     */
    public int setAccountField(String fieldId, String accountName) {
        // -1 covers not started, an unknown name and any exception thrown during the update, which
        // is printed and swallowed.
        int result = -1;
        if (this.isStarted()) {
            try {
                SipAccountInfo sipAccountInfo = findProfileByName(accountName);

                if (sipAccountInfo != null) {
                    result = super.updateAccountField(fieldId, sipAccountInfo, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    //设置状态监听
    public void setStatusListener(ISipStatusListener listener) {
        this.statusListener = listener;
    }

    //是否是可以被使用的帐户
    public boolean isAccountEnabled(String accountId) {
        SipAccountInfo realAccountInfo = findProfileByName(accountId);
        if (realAccountInfo == null) return false;
        return realAccountInfo.isPending();
    }

    //是否keep alive
    public boolean isAccountKeepAliveEnabled(String accountId) {
        SipAccountInfo realAccountInfo = findProfileByName(accountId);
        // An unknown name returns true here, unlike the neighbouring queries which return false.
        if (realAccountInfo == null) return true;
        return realAccountInfo.isReady();
    }

    //这个帐户是否是安全的
    public boolean isAccountSecure(String accountId) {
        SipAccountInfo realAccountInfo = findProfileByName(accountId);
        if (realAccountInfo == null) return false;
        return realAccountInfo.isError();
    }
}
