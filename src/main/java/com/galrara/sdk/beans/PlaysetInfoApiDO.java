/*
 * Gson-mapped description of a connected playset and the phone paired with it: device model, name,
 * brand and system build; board model, manufacturer, name, firmware and hardware revision; BLE
 * version, MAC address, identifier and connection time. Each private field is tied to a JSON key
 * by @SerializedName, and Gson reads and writes the fields reflectively, so the getters and
 * setters serve only Java callers. The keys mix casing ("devicemodel", "boardModelNumber",
 * "BLEversion") and must match the JSON exactly; an unmatched key leaves its field null without
 * any error.
 */
package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

public class PlaysetInfoApiDO {


    @SerializedName("devicemodel")
    private String devicemodel;
    @SerializedName("boardModelNumber")
    private String boardModelNumber;
    @SerializedName("boardManufacturerName")
    private String boardManufacturerName;
    @SerializedName("devicename")
    private String devicename;
    @SerializedName("boardFirmwareVersion")
    private String boardFirmwareVersion;
    @SerializedName("systemVersion")
    private String systemVersion;
    /**
     * Stored as plain text with no format check.
     */
    @SerializedName("macAddress")
    private String macAddress;
    @SerializedName("boardName")
    private String boardName;
    @SerializedName("boardHardwareRevision")
    private String boardHardwareRevision;
    @SerializedName("version")
    private String version;
    /**
     * Defaults to upper-case "ANDROID", unlike the "Android" default in ChildActivityDO; a JSON
     * value or setPlatform replaces it.
     */
    @SerializedName("platform")
    private String platform = "ANDROID";
    @SerializedName("devicebrand")
    private String deviceBrand;
    @SerializedName("systembuildnumber")
    private String systemBuildNumber;
    /**
     * The JSON key "BLEversion" comes from the annotation, not from the field name BLE_Version.
     */
    @SerializedName("BLEversion")
    private String BLE_Version;

    /**
     * Kept as a String rather than a number, so whatever format the producer sends passes through
     * unparsed.
     */
    @SerializedName("connectedTime")
    private String connectedTime;
    @SerializedName("identifier")
    private String identifier;


    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getSystemBuildNumber() {
        return systemBuildNumber;
    }

    public void setSystemBuildNumber(String systemBuildNumber) {
        this.systemBuildNumber = systemBuildNumber;
    }

    public String getBLE_Version() {
        return BLE_Version;
    }

    public void setBLE_Version(String BLE_Version) {
        this.BLE_Version = BLE_Version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBoardHardwareRevision() {
        return boardHardwareRevision;
    }

    public void setBoardHardwareRevision(String boardHardwareRevision) {
        this.boardHardwareRevision = boardHardwareRevision;
    }

    public String getBoardManufacturerName() {
        return boardManufacturerName;
    }

    public void setBoardManufacturerName(String boardManufacturerName) {
        this.boardManufacturerName = boardManufacturerName;
    }




    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getBoardFirmwareVersion() {
        return boardFirmwareVersion;
    }

    public void setBoardFirmwareVersion(String boardFirmwareVersion) {
        this.boardFirmwareVersion = boardFirmwareVersion;
    }



    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getBoardModelNumber() {
        return boardModelNumber;
    }

    public void setBoardModelNumber(String boardModelNumber) {
        this.boardModelNumber = boardModelNumber;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Passing null here removes the "ANDROID" default, and with Gson's default settings a null
     * field is then left out of the serialized JSON.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public String getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(String connectedTime) {
        this.connectedTime = connectedTime;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }


    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
