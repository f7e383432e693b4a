/*
 * Reads and writes a user code, password, token and local sign settings through a single AppConfig
 * instance. Each property has its own fixed string key, so a getter and its setter only round-trip
 * while both use the same key.
 */
package com.melleren.app.common.bll;

import android.content.Context;

import com.melleren.app.common.AppConfig;

public class UserBLL {
    private Context context;
    /**
     * Obtained once in the constructor from the given context; every accessor below goes through
     * it.
     */
    private AppConfig config;

    public UserBLL(Context context) {
        this.context = context;
        config = AppConfig.getAppConfig(context);
    }

    public String getUserCode() {
        return config.get("UserCode");
    }

    public String getPassword() {
        return config.get("Password");
    }

    public String getToken() { return  config.get("Token"); }

    public void setUserCode(String value) {
        config.set("UserCode", value);
    }

    public void setPassword(String value) {
        config.set("Password", value);
    }

    public void setToken(String value) {
        config.set("Token", value);
    }

    public long getLocalSignServiceCheckTime() {
        // The stored key is "LocalSignCheckTime", which differs from the method name; 0 is passed
        // as the fallback value.
        return config.getLong("LocalSignCheckTime", 0);
    }

    public void setLocalSignServiceCheckTime(long value) {
        config.set("LocalSignCheckTime", value);
    }

    public boolean getLocalSignOnWork(){
        return  config.getBoolean("LocalSignOnWork", false);
    }

    public void setLocalSignOnWork(boolean value){
        config.set("LocalSignOnWork",value);
    }

    public boolean getLocalSignServiceFlag() {
        return config.getBoolean("LocalSignServiceFlag", false);
    }

    public void setLocalSignServiceFlag(boolean value) {
        config.set("LocalSignServiceFlag", value);
    }

    public int getLocalSignTrackInterval() {
        // Passes 30 as the fallback interval; this class does not fix its unit.
        return config.getInt("LocalSignTrackInterval", 30);
    }

    public void setLocalSignTrackInterval(int value){
        config.set("LocalSignTrackInterval", value);
    }
}
