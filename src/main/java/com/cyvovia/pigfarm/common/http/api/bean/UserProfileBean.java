/*
 * Gson target for the profile reply: a status code and a data object whose snake_case fields
 * mirror the JSON keys, so renaming a field stops it from being filled. Fields missing from the
 * reply stay null, or 0 for the ints.
 */
package com.cyvovia.pigfarm.common.http.api.bean;

/** The game server's profile reply; field names are its JSON keys. */
public class UserProfileBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String head_image_url;
        private String user_name;
        private String invite_code;
        private String wx_id;
        /**
         * The profile tests send this as a string in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
         */
        private String created;
        /**
         * The profile test sets this to 1 and expects the invite reward button to stay hidden.
         */
        private int is_invited;
        private String phone_id;
        private String qq_id;

        public String getHead_image_url() {
            return head_image_url;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getWx_id() {
            return wx_id;
        }

        public String getCreated() {
            return created;
        }

        public int getIs_invited() {
            return is_invited;
        }

        public String getPhone_id() {
            return phone_id;
        }

        public String getQq_id() {
            return qq_id;
        }
    }
}
