package com.cyvovia.pigfarm.common.http.api.bean;

/** The game server's login reply; field names are its JSON keys. */
public class LoginUserBean extends UserBindBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
