package com.cyvovia.pigfarm.common.http.api.bean;

/** The game server's wallet reply; field names are its JSON keys. */
public class WalletBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int current_pig_coin;
        private double red_packet;

        public int getCurrent_pig_coin() {
            return current_pig_coin;
        }

        public double getRed_packet() {
            return red_packet;
        }
    }
}
