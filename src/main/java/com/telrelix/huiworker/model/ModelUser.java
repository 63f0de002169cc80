/*
 * Holds the logged-in worker's session and profile, including token and tokenSecret for later
 * requests. It has two constructors: an empty one for reflective filling, and one that sets every
 * field in declaration order.
 */
package com.telrelix.huiworker.model;

/**
 * The logged-in worker, as LOGIN returns it; stored in MODEL_USER by ModelUserDao.
 */
public class ModelUser {

    /**
     * A boxed Long, so it can be null until a value is assigned.
     */
    private Long id;
    private String tokenSecret;
    private String head_img;
    /**
     * A primitive int, so a missing value reads 0.
     */
    private int tokenTime;
    private String username;
    private String pwdmd5;
    private String token;
    private String company_id;
    private String name;
    private String domain;

    public ModelUser() {
    }

    /**
     * All the String arguments share one type, so swapping two of them, such as token and
     * company_id, still compiles but stores the values in the wrong fields.
     */
    public ModelUser(Long id, String tokenSecret, String head_img, int tokenTime, String username, String pwdmd5, String token, String company_id, String name, String domain) {
        this.id = id;
        this.tokenSecret = tokenSecret;
        this.head_img = head_img;
        this.tokenTime = tokenTime;
        this.username = username;
        this.pwdmd5 = pwdmd5;
        this.token = token;
        this.company_id = company_id;
        this.name = name;
        this.domain = domain;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(int tokenTime) {
        this.tokenTime = tokenTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwdmd5() {
        return pwdmd5;
    }

    public void setPwdmd5(String pwdmd5) {
        this.pwdmd5 = pwdmd5;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
