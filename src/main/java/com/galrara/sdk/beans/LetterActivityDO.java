package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped entry for one letter event, binding private fields to the keys "time", "letter",
 * "ms_time" and "slot"; ChildActivityDO and RequestLettersDO nest lists of these entries, and
 * because the three numeric fields are primitives, absent keys read as 0 rather than null.
 */
public class LetterActivityDO {
    @SerializedName("time")
    private long time;
    @SerializedName("letter")
    private String letter;
    @SerializedName("ms_time")
    private long ms_time;
    @SerializedName("slot")
    private int slot;


    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getMs_time() {
        return ms_time;
    }

    public void setMs_time(long ms_time) {
        this.ms_time = ms_time;
    }
}
