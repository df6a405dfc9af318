/*
 * Gson fills these fields from the login JSON by their serialized names, and LoginUserDO adds the
 * token on top. A key absent from the JSON leaves its field null, and leaves playerLimit at 0.
 */
package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The parent's part of the login JSON, as stored under LOGIN_USER_INFO: the login user without
 * the session's token.
 */
public class ParentInfoDO {
    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("playerLimit")
    private int playerLimit;
    @SerializedName("bucketUrl")
    private String bucketUrl;
    /**
     * The nested settings object, null when the JSON has no settings key.
     */
    @SerializedName("settings")
    private AppUpdateSettingsDO settings;
    @SerializedName("role")
    private String role;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public int getPlayerLimit() {
        return playerLimit;
    }

    public String getBucketUrl() {
        return bucketUrl;
    }

    public AppUpdateSettingsDO getSettings() {
        return settings;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
