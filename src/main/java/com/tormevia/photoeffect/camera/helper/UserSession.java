/*
 * Keeps the signed-in user in the private preferences file "user_session", one key per field.
 * Setters write with apply, which saves in the background, and getters fall back to "" or false
 * when a key is missing. After logout, therefore, every getter returns its default and isLoggedIn
 * is false.
 */
package com.tormevia.photoeffect.camera.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user of the rewards screens, kept in SharedPreferences.
 */
public class UserSession {
    private final SharedPreferences prefs;

    public UserSession(Context context) {
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() { return prefs.getBoolean("loggedIn", false); }
    public void setLoggedIn(boolean loggedIn) { prefs.edit().putBoolean("loggedIn", loggedIn).apply(); }
    public String getUid() { return prefs.getString("uid", ""); }
    public void setUid(String uid) { prefs.edit().putString("uid", uid).apply(); }
    public String getMobile() { return prefs.getString("mobile", ""); }
    public void setMobile(String mobile) { prefs.edit().putString("mobile", mobile).apply(); }
    public String getReferralCode() { return prefs.getString("refCode", ""); }
    public void setRefCode(String refCode) { prefs.edit().putString("refCode", refCode).apply(); }

    /** The stored mobile number, which signs the task request. */
    public String token() { return getMobile(); }

    public String userId() { return getUid(); }

    /**
     * clear drops every key in this file, including loggedIn.
     */
    public void logout() { prefs.edit().clear().apply(); }
}
