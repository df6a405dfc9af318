package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The parent's part of the login JSON, as stored under LOGIN_USER_INFO: the fields of
 * LoginUserDO without the session's token.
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
    @SerializedName("settings")
    private AppUpdateSettingsDO settings;
    @SerializedName("role")
    private String role;
}
