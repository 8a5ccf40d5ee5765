package com.cyvovia.pigfarm.common.http.api.bean;

/** The game server's reply to a WeChat binding; field names are its JSON keys. */
public class UserBindBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
