package com.config.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Answer of the config endpoints: whether the config is valid and the base URL of each host key.
 */
public class ConfigModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("hosts")
    private HashMap<String, String> hosts;

    public boolean isStatus() {
        return status;
    }

    public HashMap<String, String> getHosts() {
        return hosts;
    }
}
