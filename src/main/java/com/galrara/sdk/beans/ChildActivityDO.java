/*
 * Gson-mapped record of one child's play session: identifiers, word, level and score, plus the
 * game, SDK and playset firmware versions and a platform tag. Each public field is bound to a
 * fixed JSON key by @SerializedName, so renaming a Java field leaves the wire format unchanged,
 * while editing an annotation value changes it. Each session nests LetterActivityDO entries under
 * "activity" and RequestLettersDO entries under "request_letters", and ActivityRequestDO gathers
 * many sessions under "results".
 */
package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Child activity data object which holds a child's activity details along with game, SDK and playset firmware versions
 */
public class ChildActivityDO implements Cloneable {

    @SerializedName("version")
    public String version;

    @SerializedName("ps_firmware")
    public String playsetFirmware;

    @SerializedName("sdk_version")
    public String sdkVersion;

    @SerializedName("game_version")
    public String gameVersion;

    /**
     * Starts as "Android", and that value survives Gson deserialization when the JSON has no
     * "platform" key, because Gson builds the object through the implicit no-argument constructor;
     * there is no setter, but the field is public.
     */
    @SerializedName("platform")
    public String platForm = "Android";

    /**
     * Gson leaves this null when "activity" is absent, so callers must check it before iterating.
     */
    @SerializedName("activity")
    public List<LetterActivityDO> activity;
    @SerializedName("childid")
    public String child_id;
    /**
     * Primitive long, so a missing "endtime" key reads as 0 rather than null; the same holds for
     * the other long timestamps below.
     */
    @SerializedName("endtime")
    public long end_time;
    @SerializedName("game_id")
    public String game_id;
    @SerializedName("gameword")
    public String game_word;
    /**
     * Score is kept as a String, so any arithmetic on it needs parsing by the caller.
     */
    @SerializedName("gamescore")
    public String game_score;
    @SerializedName("level")
    public String level;
    @SerializedName("request_letters")
    public List<RequestLettersDO> request_letters;
    @SerializedName("starttime")
    public long start_time;
    @SerializedName("userid")
    public String user_id;
    @SerializedName("word")
    public String word;
    /**
     * Sent under its own key next to "starttime"; the two ms fields have setters but no getters,
     * so they are read back only through the public field or the serialized JSON.
     */
    @SerializedName("start_ms_time")
    public long start_ms_time;
    @SerializedName("end_ms_time")
    public long end_ms_time;

    public String getPlaysetFirmware() {
        return playsetFirmware;
    }

    public void setPlaysetFirmware(String playsetFirmware) {
        this.playsetFirmware = playsetFirmware;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGame_word() {
        return game_word;
    }

    public void setGame_word(String game_word) {
        this.game_word = game_word;
    }

    public List<LetterActivityDO> getActivity() {
        return activity;
    }

    public void setActivity(List<LetterActivityDO> activity) {
        this.activity = activity;
    }

    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<RequestLettersDO> getRequest_letters() {
        return request_letters;
    }

    public void setRequest_letters(List<RequestLettersDO> request_letters) {
        this.request_letters = request_letters;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Returns "Android" unless the public field was reassigned or deserialization supplied another
     * value.
     */
    public String getPlatForm() {
        return platForm;
    }

    public void setStart_ms_time(long start_ms_time) {
        this.start_ms_time = start_ms_time;
    }

    public void setEnd_ms_time(long end_ms_time) {
        this.end_ms_time = end_ms_time;
    }

}
