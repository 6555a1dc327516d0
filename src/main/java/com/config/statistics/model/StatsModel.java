package com.config.statistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StatsModel extends StatsBase implements Serializable, Cloneable {

    @Expose
    @SerializedName("levels")
    private ArrayList<StatsLevel> levels = new ArrayList<>();

    public StatsModel() {
    }

    /**
     * Used to get Array object of the StatsLevel
     *
     * @return ArrayList object of the list of Stat/Level Model
     */
    public ArrayList<StatsLevel> getLevels() {
        if (levels == null)
            return new ArrayList<>();
        return levels;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public StatsModel copy() {
        try {
            StatsModel model = (StatsModel) clone();
            // The copy gets its own list, so adding to it leaves this model's levels as they are.
            model.levels = new ArrayList<>(getLevels());
            return model;
        } catch (CloneNotSupportedException e) {
            return new StatsModel();
        }
    }

}
