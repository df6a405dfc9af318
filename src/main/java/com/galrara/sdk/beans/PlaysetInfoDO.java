/*
 * Plain holder for a playset's model number, manufacturer name, hardware and firmware revisions
 * and MAC address, each a String with a matching getter and setter. Unlike the other beans it has
 * no @SerializedName annotations, so it fixes no JSON key names of its own. It does no validation,
 * and fields that are never set stay null.
 */
package com.galrara.sdk.beans;

public class PlaysetInfoDO {

    private String modelNumber;
    private String manufactureName;
    private String hardwareRivision;
    private String firmwareRivision;
    private String macAddress;

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getManufactureName() {
        return manufactureName;
    }

    public void setManufactureName(String manufactureName) {
        this.manufactureName = manufactureName;
    }

    public String getHardwareRivision() {
        return hardwareRivision;
    }

    public void setHardwareRivision(String hardwareRivision) {
        this.hardwareRivision = hardwareRivision;
    }

    public String getFirmwareRivision() {
        return firmwareRivision;
    }

    public void setFirmwareRivision(String firmwareRivision) {
        this.firmwareRivision = firmwareRivision;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
