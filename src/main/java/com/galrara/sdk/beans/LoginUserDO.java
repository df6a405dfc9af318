package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, read from the login JSON.
 */
public class LoginUserDO {
    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("tokenId")
    private String tokenId;
    @SerializedName("playerLimit")
    private int playerLimit;
    @SerializedName("bucketUrl")
    private String bucketUrl;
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

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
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
