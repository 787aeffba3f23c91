/*
 * Wraps one private SharedPreferences file, named by the subclass's constructor argument, behind
 * typed getters and setters. Every write opens a fresh Editor and commits it synchronously, so
 * each put or clear is persisted before the method returns.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public abstract class PreferenceStore {

    private SharedPreferences prefs;

    public PreferenceStore(Context context, String storeName) {
        prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }
    
    /**
     * Each call returns a new Editor, and its changes take effect only when that editor is
     * committed.
     */
    private Editor editor() {
        return prefs.edit();
    }
    
    public void clear() {
        Editor e = editor();
        e.clear();
        // commit() writes on the calling thread and blocks until the write finishes, unlike
        // apply().
        e.commit();
    }
    
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        Editor e = editor();
        e.putInt(key, value);
        e.commit();
    }

    public void putString(String key, String value) {
        Editor e = editor();
        e.putString(key, value);
        e.commit();
    }

    public void putBoolean(String key, boolean value) {
        Editor e = editor();
        e.putBoolean(key, value);
        e.commit();
    }
}
