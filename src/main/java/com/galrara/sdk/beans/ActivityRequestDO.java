package com.galrara.sdk.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Activity request DO holding a list of child activity records under "results"
 */
public class ActivityRequestDO {
    /**
     * Gson maps this field to the JSON key "results", not "childs"; renaming the field does not
     * change the key.
     */
    @SerializedName("results")
    private List<ChildActivityDO> childs;

    public List<ChildActivityDO> getChilds() {
        return childs;
    }

    public void setChilds(List<ChildActivityDO> childs) {
        this.childs = childs;
    }
}
