package com.belratix.mandroid.info;

/**
 * 日志记录的用户信息
 */
public class UserInfo
{
    private String uid;

    private String phoneNumber;

    private String accountName;

    /**
     * Values are stored as passed, nulls included. With no setters, they are fixed once
     * constructed.
     */
    public UserInfo(String uid, String phoneNumber, String accountName)
    {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.accountName = accountName;
    }

    public String getUid()
    {
        return uid;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getAccountName()
    {
        return accountName;
    }
}
