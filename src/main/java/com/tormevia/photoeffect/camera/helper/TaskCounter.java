package com.tormevia.photoeffect.camera.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the key mixed at registration, sent as alterkey with the task request.
 */
public class TaskCounter {
    private final SharedPreferences prefs;

    public TaskCounter(Context context) {
        prefs = context.getSharedPreferences("task_counter", Context.MODE_PRIVATE);
    }

    public String getValue() { return prefs.getString("value", ""); }
    public void setValue(String value) { prefs.edit().putString("value", value).apply(); }

    public String alterKey() { return getValue(); }
}
