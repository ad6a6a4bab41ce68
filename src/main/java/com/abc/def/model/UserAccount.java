/*
 * Holds one login account's identity and credentials as public fields plus getters and setters.
 * The convenience constructors all delegate to the seven-argument one, filling unused strings with
 * "" and bindType with 1. setUser refreshes the profile part of the account from a
 * LoginBean.ContentBean after login. equals compares every field except floatModel, so
 * saved-account lists can find and remove matching entries.
 */
package com.abc.def.model;

import com.abc.def.bean.LoginBean;
import com.google.gson.Gson;

public class UserAccount {
    /**
     * 悬浮窗模式
     */
    public int floatModel;
    /**
     * 账号类型
     */
    public int accountType;
    /**
     * 用户名
     */
    public String userName;
    /**
     * 密码
     */
    public String passWord;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 绑定类型，默认为1
     */
    public int bindType;
    /**
     * 绑定账号
     */
    public String thirdName;
    /**
     * 用户令牌
     */
    public String token;

    /**
     * Produces an account with accountType 0, every string "", and bindType 1.
     */
    public UserAccount() {
        this(0, "", "", "", 1, "", "");
    }

    public UserAccount(int accountType, String userName, String passWord) {
        this(accountType, userName, passWord, "", 1, "", "");
    }

    public UserAccount(int accountType, String token) {
        this(accountType, "", "", "", 1, "", token);
    }

    /**
     * Nulls passed here are stored as given, and equals would then throw on them.
     */
    public UserAccount(int accountType, String userName, String passWord, String userId, int bindType, String thirdName, String token) {
        this.accountType = accountType;
        this.userName = userName;
        this.passWord = passWord;
        this.userId = userId;
        this.bindType = bindType;
        this.thirdName = thirdName;
        this.token = token;
    }

    /**
     * floatModel is left out of the comparison, so two accounts differing only in float mode count
     * as equal. The string comparisons call equals on this object's own fields, so those fields
     * must be non-null.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof UserAccount){
            UserAccount user = (UserAccount)other;
            if (accountType == user.getAccountType() &&
                userName.equals(user.getUserName()) &&
                passWord.equals(user.getPassWord()) &&
                userId.equals(user.getUserId()) &&
                bindType == user.getBindType() &&
                thirdName.equals(user.getThirdName()) &&
                token.equals(user.getToken()))
            return true;
            else
                return false;
        }else
            return false;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getBindType() {
        return bindType;
    }

    public int getFloatModel() {
        return floatModel;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getThirdName() {
        return thirdName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setFloatModel(int floatModel) {
        this.floatModel = floatModel;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Copies only userId, userName, bindType, thirdName and floatModel; accountType, passWord and
     * token are kept. Null strings become "", and a non-positive isBind falls back to 1. For
     * example, isBind 0 gives bindType 1 and isBind 2 gives bindType 2.
     */
    public void setUser(LoginBean.ContentBean contentBean) {
        setUserId(contentBean.getUserId()==null?"":contentBean.getUserId());
        setUserName(contentBean.getUserName()==null?"":contentBean.getUserName());
        setBindType( contentBean.getIsBind()>0?contentBean.getIsBind():1);
        setThirdName(contentBean.getThirdName()==null?"":contentBean.getThirdName());
        setFloatModel(contentBean.getFloatModel());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds a new Gson each call and serializes every field, floatModel included, as JSON.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
