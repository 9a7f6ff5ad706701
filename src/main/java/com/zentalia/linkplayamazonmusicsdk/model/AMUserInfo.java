package com.zentalia.linkplayamazonmusicsdk.model;

/** The Amazon account's profile (user id, name, email). */
public class AMUserInfo {
    private String user_id;
    private String name;
    private String email;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
