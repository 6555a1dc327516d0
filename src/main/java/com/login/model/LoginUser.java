/*
 * Gson model of a login-server user: each field is filled from the JSON key in its annotation and
 * read through a matching getter. No setters exist, so values come only from deserialization.
 */
package com.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the login server stores it; photo_url may be a name relative to user_image_path.
 */
public class LoginUser {

    /**
     * Boxed, so a user without an id stays null instead of 0.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("photo_url")
    private String photoUrl;

    /**
     * The field and getter keep the JSON's snake_case name.
     */
    @SerializedName("about_me")
    private String about_me;

    @SerializedName("address")
    private String address;

    /**
     * A plain int, so a missing "state" reads as 0.
     */
    @SerializedName("state")
    private int state;

    @SerializedName("postal")
    private String postal;

    /**
     * Kept as the raw string the server sends, unparsed.
     */
    @SerializedName("dob")
    private String dob;

    /**
     * Also a plain int, so a missing "gender" reads as 0.
     */
    @SerializedName("gender")
    private int gender;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAbout_me() {
        return about_me;
    }

    public String getAddress() {
        return address;
    }

    public int getState() {
        return state;
    }

    public String getPostal() {
        return postal;
    }

    public String getDob() {
        return dob;
    }

    public int getGender() {
        return gender;
    }
}
