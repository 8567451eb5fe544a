/*
 * Stores app settings in the default SharedPreferences through one lazily created shared instance.
 * Strings, booleans, longs and ints map straight onto SharedPreferences calls, while string lists
 * and nested maps are written and read as Gson JSON strings under a single key. Every save uses
 * apply, so reads through the same instance see the new value at once.
 */
package eu.briretro.azautilsandroid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleDataManager {
    public static String TAG = "SimpleDataManager";
    private static SimpleDataManager _instance;
    private Gson gson = null;
    /**
     * Runs when the instance is built, so BaseApp must already have an instance before the first
     * getInstance call.
     */
    private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance().getApplicationContext());

    private SimpleDataManager() {
        gson = new Gson();
    }


    /**
     * Get (Singleton) dataManager instance
     *
     * @return DataManager instance
     */
    public static SimpleDataManager getInstance() {
        // Built on the first call only; later calls return the same object, sharing one
        // preferences handle and Gson.
        if (_instance == null) {
            _instance = new SimpleDataManager();
        }
        return _instance;
    }

    /**
     * Get String, empty if not stored
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            // Re-acquires the preferences and a fresh Gson if the handle is null, instead of
            // failing.
            if(sharedPreferences == null) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance().getApplicationContext());
                gson = new Gson();
            }
            return sharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public Long getLong(String key, Long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Save string
     */
    public void saveString(String key, String object) {
        sharedPreferences.edit().putString(key, object).apply();
    }

    public void saveStringList(String key, List<String> object) {
        // The list is kept as one JSON array string, read back by getStringList.
        sharedPreferences.edit().putString(key, new Gson().toJson(object)).apply();
    }

    public List<String> getStringList(String key) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // A missing key yields "", which Gson parses to null, so callers get a new empty list
        // rather than null.
        List<String> list = gson.fromJson(sharedPreferences.getString(key, ""), type);

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public HashMap<String, HashMap> getHashMap(String key) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, HashMap>>() {
        }.getType();
        HashMap<String, HashMap> map;

        try {
            // Same empty-string case as getStringList; malformed JSON is also caught below and
            // yields an empty map.
            map = gson.fromJson(sharedPreferences.getString(key, ""), type);
            if (map == null) {
                map = new HashMap<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<>();
        }
        return map;
    }

    public void saveLong(String key, Long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void saveBoolean(String key, Boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public void saveInt(String key, Integer value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }
}
