package com.normetix.exception;

//帐户信息出错
public class AccountException extends Exception {
    public AccountException(String message) {
        super(message);
    }
}
