/*
 * Gson-mapped record of one letter request within a ChildActivityDO's "request_letters" list: the
 * letter, its type, the request and tray timestamps, and the LetterActivityDO events recorded for
 * that request under "requestactivity". The timestamps are primitive longs, so missing keys read
 * as 0, while the letter, the type and the nested list stay null when absent.
 */
package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestLettersDO {
    @SerializedName("letter")
    private String letter;
    @SerializedName("request_time")
    private long request_time;
    @SerializedName("tray_time")
    private long tray_time;
    /**
     * The field name and the JSON key differ (request_activity versus "requestactivity"); renaming
     * the field is harmless, but changing the annotation value stops it matching existing JSON.
     */
    @SerializedName("requestactivity")
    private List<LetterActivityDO> request_activity;
    @SerializedName("type")
    private String type;
    @SerializedName("request_ms_time")
    private long request_ms_time;
    @SerializedName("tray_ms_time")
    private long tray_ms_time;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public long getRequest_time() {
        return request_time;
    }

    public void setRequest_time(long request_time) {
        this.request_time = request_time;
    }

    public List<LetterActivityDO> getRequest_activity() {
        return request_activity;
    }

    public void setRequest_activity(List<LetterActivityDO> request_activity) {
        this.request_activity = request_activity;
    }

    public long getTray_time() {
        return tray_time;
    }

    public void setTray_time(long tray_time) {
        this.tray_time = tray_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getRequest_ms_time() {
        return request_ms_time;
    }

    public void setRequest_ms_time(long request_ms_time) {
        this.request_ms_time = request_ms_time;
    }

    public long getTray_ms_time() {
        return tray_ms_time;
    }

    public void setTray_ms_time(long tray_ms_time) {
        this.tray_ms_time = tray_ms_time;
    }

}
