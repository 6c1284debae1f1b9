/*
 * Wraps the app's default SharedPreferences with typed getters and setters. Each setter applies
 * its own edit, so the in-memory value changes at once and the disk write happens in the
 * background. Object lists are stored as one JSON array string and rebuilt element by element
 * using a class the caller supplies.
 */
package com.valrobex.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Small key-value store on the default SharedPreferences. Lists of objects are kept as JSON.
 */
public class TinyDB {

    /**
     * Default SharedPreferences are shared within the process, so separate TinyDB instances on the
     * same app see each other's writes.
     */
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * An empty list when the key is absent.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        String json = getString(key);
        if (!json.equals("")) {
            Gson gson = new Gson();
            // Each array element is converted on its own with the given class, because the list's
            // element type is erased at run time. A stored array of two objects yields a list of
            // two.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, type));
            }
        }
        return list;
    }

    public <T> void putListObject(String key, ArrayList<T> list) {
        // Writes the whole list as one JSON array string, replacing whatever was stored under the
        // key.
        putString(key, new Gson().toJson(list));
    }
}
