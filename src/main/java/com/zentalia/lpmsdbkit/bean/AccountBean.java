package com.zentalia.lpmsdbkit.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A music service account saved on the phone: its columns, and the whole account as JSON (accountData).
 */
@Entity
public class AccountBean {
    @Id(autoincrement = true)
    private Long id;
    private String source;
    private String userName;
    private String userPassword;
    private String userId;
    private String token;
    private String refreshToken;
    private String expressIn;
    private String update;
    private String accountData;

    @Generated(hash = 29225242)
    public AccountBean(Long id, String source, String userName, String userPassword, String userId, String token, String refreshToken, String expressIn, String update, String accountData) {
        this.id = id;
        this.source = source;
        this.userName = userName;
        this.userPassword = userPassword;
        this.userId = userId;
        this.token = token;
        this.refreshToken = refreshToken;
        this.expressIn = expressIn;
        this.update = update;
        this.accountData = accountData;
    }

    @Generated(hash = 149483752)
    public AccountBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return this.userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpressIn() {
        return this.expressIn;
    }

    public void setExpressIn(String expressIn) {
        this.expressIn = expressIn;
    }

    public String getUpdate() {
        return this.update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getAccountData() {
        return this.accountData;
    }

    public void setAccountData(String accountData) {
        this.accountData = accountData;
    }
}
