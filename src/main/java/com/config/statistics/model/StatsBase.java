/*
 * Holds the header shared by serialized stats records: application id, index, type, device uuid
 * and timestamp. Only the fields marked @Expose are written, under the names given by
 * @SerializedName. The class is Serializable, so subclasses can travel in a Bundle or an Intent.
 */
package com.config.statistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatsBase implements Serializable, Cloneable {

    @Expose
    @SerializedName("application_id")
    private String applicationId;

    @Expose
    @SerializedName("index")
    private int index;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    public StatsBase() {
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * This is a shallow field copy; StatsModel.copy builds on it and then replaces the list.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTimestamp(String dateTime) {
        this.timestamp = dateTime;
    }
}
