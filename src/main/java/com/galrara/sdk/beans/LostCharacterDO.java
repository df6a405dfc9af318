/*
 * Letter record that can travel both as Gson JSON (keys "letter", "id" and "missingCharacter") and
 * as an Android Parcel between components. writeToParcel writes letter, id and the flag as one
 * byte, and the protected constructor, which CREATOR calls when unparcelling, reads them back in
 * that same order.
 */
package com.galrara.sdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LostCharacterDO implements Parcelable {
    @SerializedName("letter")
    private String letter;

    @SerializedName("id")
    private String id;

    @SerializedName("missingCharacter")
    private boolean missingCharacter;


    protected LostCharacterDO(Parcel in) {
        letter = in.readString();
        id = in.readString();
        // Any nonzero byte means true, matching the 1 or 0 written by writeToParcel; the read
        // order here must stay in step with the write order there, or the values land in the wrong
        // fields.
        missingCharacter = in.readByte() != 0;
    }

    public static final Creator<LostCharacterDO> CREATOR = new Creator<LostCharacterDO>() {
        @Override
        public LostCharacterDO createFromParcel(Parcel in) {
            return new LostCharacterDO(in);
        }

        @Override
        public LostCharacterDO[] newArray(int size) {
            return new LostCharacterDO[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(letter);
        out.writeString(id);
        out.writeByte((byte) (missingCharacter ? 1 : 0));
    }


    public String getLetter() {
        return letter;
    }

    public String getId() {
        return id;
    }

    public boolean isMissingCharacter() {
        return missingCharacter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMissingCharacter(boolean missingCharacter) {
        this.missingCharacter = missingCharacter;
    }

    public static Creator<LostCharacterDO> getCREATOR() {
        return CREATOR;
    }

}
