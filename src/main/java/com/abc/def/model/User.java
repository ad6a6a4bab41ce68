/*
 * Holds the user id, name and session id, each readable through a getter.
 */
package com.abc.def.model;

/**
 * 登录用户；sid 为 "" 时未登录
 */
public class User {
    public String userId;
    public String userName;
    public String sid;

    /**
     * Sets all three fields to empty strings, so a default User counts as logged out and no field
     * starts null.
     */
    public User() {
        this("", "", "");
    }

    public User(String userId, String userName, String sid) {
        this.userId = userId;
        this.userName = userName;
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
