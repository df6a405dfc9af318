package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, read from the login JSON: the parent and the session's token.
 */
public class LoginUserDO extends ParentInfoDO {
    @SerializedName("tokenId")
    private String tokenId;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
