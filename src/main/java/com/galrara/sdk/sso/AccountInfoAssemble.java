/*
 * Carries one account's data as a single object that Gson can turn to and from JSON, each field
 * bound to a key from AccountGeneral by its SerializedName annotation. The getters and setters
 * only read and store the field references, with no checks or copies, so callers share the lists
 * and set they pass in or get back. Keys absent from the JSON leave object fields null and the
 * battery-saver flag false.
 */
package com.galrara.sdk.sso;

import com.google.gson.annotations.SerializedName;
import com.galrara.sdk.beans.AvatarsDO;
import com.galrara.sdk.beans.LoginUserDO;
import com.galrara.sdk.beans.LostCharacterDO;
import com.galrara.sdk.beans.OmittedWordsDO;
import com.galrara.sdk.beans.PlayerDO;
import com.galrara.sdk.beans.PrivateWordsDO;

import java.util.List;
import java.util.Set;

public class AccountInfoAssemble {

    /**
     * The annotation value, not the Java field name, is the JSON key, so renaming a field keeps
     * stored JSON readable, while changing the constant stops older stored JSON from filling it.
     */
    @SerializedName(AccountGeneral.ACCOUNT_NAME)
    private String accountName;
    @SerializedName(AccountGeneral.LANGUAGE)
    private String language;
    @SerializedName(AccountGeneral.LOGIN_USER_INFO)
    private LoginUserDO loginUserDO;
    @SerializedName(AccountGeneral.PLAYER_LIST)
    private List<PlayerDO> players;

    @SerializedName(AccountGeneral.SELECTED_PLAYER)
    private PlayerDO selectedPlayer;

    @SerializedName(AccountGeneral.BATTERY_SAVER)
    private boolean isBatterySaver;

    @SerializedName(AccountGeneral.LOST_CHARACTERS)
    private List<LostCharacterDO> lostCharacters;

    @SerializedName(AccountGeneral.PRIVATE_WORDS)
    private List<PrivateWordsDO> privateWords;

    @SerializedName(AccountGeneral.OMITTED_WORDS)
    private OmittedWordsDO omittedWords;

    /**
     * Written as a JSON array; because the field is a Set, repeated strings in that array collapse
     * to one entry when read.
     */
    @SerializedName(AccountGeneral.REMEMBERED_PLAYSETS)
    private Set<String> rememberedPlaysets;

    @SerializedName(AccountGeneral.GENERIC_AVATARS)
    private List<AvatarsDO> genericAvatars;


    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public LoginUserDO getLoginUserDO() {
        return loginUserDO;
    }

    public void setLoginUserDO(LoginUserDO loginUserDO) {
        this.loginUserDO = loginUserDO;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this object and in any
     * JSON written from it later.
     */
    public List<PlayerDO> getPlayers() {
        return players;
    }

    public void setPlayers(List<PlayerDO> players) {
        this.players = players;
    }

    public boolean isBatterySaver() {
        return isBatterySaver;
    }

    public void setBatterySaver(boolean batterySaver) {
        isBatterySaver = batterySaver;
    }

    public List<LostCharacterDO> getLostCharacters() {
        return lostCharacters;
    }

    public void setLostCharacters(List<LostCharacterDO> lostCharacters) {
        this.lostCharacters = lostCharacters;
    }

    public List<PrivateWordsDO> getPrivateWords() {
        return privateWords;
    }

    public void setPrivateWords(List<PrivateWordsDO> privateWords) {
        this.privateWords = privateWords;
    }

    public OmittedWordsDO getOmittedWords() {
        return omittedWords;
    }

    public void setOmittedWords(OmittedWordsDO omittedWords) {
        this.omittedWords = omittedWords;
    }

    public Set<String> getRememberedPlaysets() {
        return rememberedPlaysets;
    }

    public void setRememberedPlaysets(Set<String> rememberedPlaysets) {
        this.rememberedPlaysets = rememberedPlaysets;
    }

    public List<AvatarsDO> getGenericAvatars() {
        return genericAvatars;
    }

    public void setGenericAvatars(List<AvatarsDO> genericAvatars) {
        this.genericAvatars = genericAvatars;
    }

    /**
     * selectedPlayer is stored apart from players, and nothing here checks that it equals one of
     * the listed entries.
     */
    public PlayerDO getSelectedPlayer() {
        return selectedPlayer;
    }

    public void setSelectedPlayer(PlayerDO selectedPlayer) {
        this.selectedPlayer = selectedPlayer;
    }
}
