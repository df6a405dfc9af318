package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The settings part of the login JSON.
 */
public class AppUpdateSettingsDO {
    /**
     * "true" when the user logged in by QR code.
     */
    @SerializedName("qrCodeStatus")
    private String qrCodeStatus;

    public String getQrCodeStatus() {
        return qrCodeStatus;
    }

    public void setQrCodeStatus(String qrCodeStatus) {
        this.qrCodeStatus = qrCodeStatus;
    }
}
