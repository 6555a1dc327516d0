/*
 * Describes one step of a stats trail: an id, a level type such as "category" or "content", and
 * its index. Only @Expose fields are serialized, under their JSON names. StatsSuperClass sets
 * index to the 1-based position when it appends the level.
 */
package com.config.statistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatsLevel implements Serializable, Cloneable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("level_type")
    private String levelType;

    @Expose
    @SerializedName("index")
    private int index;

    public StatsLevel() {
    }

    public StatsLevel(int id, String levelType) {
        this.id = id;
        this.levelType = levelType;
    }

    public int getId() {
        return id;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
