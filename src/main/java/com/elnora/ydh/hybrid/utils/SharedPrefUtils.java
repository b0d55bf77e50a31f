/*
 * Wraps one private SharedPreferences file behind typed get and put helpers, and on top of them
 * keeps one boolean flag per permission kind plus the chosen app language. A single instance is
 * created by the first getInstance call and then returned to every caller; it holds the
 * application context, so Context arguments of later calls are ignored. Every read opens the
 * preferences by name again and every write goes through a fresh editor and apply, which saves in
 * the background. PermissionCheckUtils reads each flag to tell a first request from a repeat one.
 */
package com.elnora.ydh.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class SharedPrefUtils {

    /**
     * Only getInstance assigns this, on its first call.
     */
    private static SharedPrefUtils _instance;
    public static final String KEY_APP_LANGUAGE = "app_language";
    /**
     * The name of the preferences file, not a key inside it; every value of this class, the
     * language included, lives in that one file.
     */
    public static final String KEY_PERMISSION_SPF = "permission_spf";

    public static SharedPrefUtils getInstance(Context context) {
        if (_instance == null) {
            _instance = new SharedPrefUtils(context);
        }
        return _instance;
    }

    protected Context context;

    protected SharedPreferences.Editor getEdit() {

        // A new editor is made on each call, so two put calls never share pending changes.
        SharedPreferences.Editor edit = getSp().edit();
        // This apply runs while the editor is still empty, so it writes nothing; each caller
        // applies again after adding its change.
        edit.apply();
        return edit;
    }

    protected SharedPreferences getSp() {

        return context.getSharedPreferences(KEY_PERMISSION_SPF, Context.MODE_PRIVATE);
    }

    public SharedPrefUtils(Context context) {

        // Only the application context is kept, so the shared instance does not hold on to the
        // Activity that first created it.
        this.context = context.getApplicationContext();
    }

    public void putString(String key, String value) {

        getEdit().putString(key, value).apply();
    }

    public String getString(String key) {

        // null is the default for a missing key.
        return getString(key, null);
    }

    public String getString(String key, String def) {

        return getSp().getString(key, def);
    }

    public void putInt(String key, int value) {

        getEdit().putInt(key, value).apply();
    }

    public int getInt(String key) {

        // -1 is returned for a missing key, so a stored -1 cannot be told apart from an absent
        // one.
        return getInt(key, -1);
    }

    public int getInt(String key, int def) {

        return getSp().getInt(key, def);
    }

    public void putLong(String key, long value) {

        getEdit().putLong(key, value).apply();
    }

    public long getLong(String key) {

        // Missing keys read as -1, the same as a stored -1.
        return getLong(key, -1);
    }

    public long getLong(String key, long def) {

        return getSp().getLong(key, def);
    }

    public void putFloat(String key, float value) {

        getEdit().putFloat(key, value).apply();
    }

    public float getFloat(String key) {

        // Missing keys read as -1f.
        return getFloat(key, -1);
    }

    public float getFloat(String key, float def) {

        return getSp().getFloat(key, def);
    }

    public void putBoolean(String key, boolean value) {

        getEdit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {

        // false for a missing key; the permission flags below rely on this to mean not shown yet.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {

        return getSp().getBoolean(key, def);
    }

    public Map<String, ?> getAll() {
        return getSp().getAll();
    }

    public void remove(String key) {

        getEdit().remove(key).apply();
    }

    public boolean contains(String key) {

        return getSp().contains(key);
    }

    public void clear() {

        // Removes every key in the file, which resets all permission flags and the language
        // together.
        getEdit().clear().apply();
    }

    /**
     * Each flag pair reads and writes one fixed boolean key; renaming a key string would leave
     * values already saved under the old name unread.
     */
    public void setStoragePermissionRationale(boolean shown) {
        putBoolean("storage_permission", shown);
    }

    public boolean getStoragePermissionRationale() {
        return getBoolean("storage_permission");
    }

    public void setCameraPermissionRationale(boolean shown) {
        putBoolean("camera_permission", shown);
    }

    public boolean getCameraPermissionRationale() {
        return getBoolean("camera_permission");
    }

    public void setVideoPermissionRationale(boolean shown) {
        putBoolean("video_permission", shown);
    }

    public boolean getVideoPermissionRationale() {
        return getBoolean("video_permission");
    }

    public void setLocationPermissionRationale(boolean shown) {
        putBoolean("location_permission", shown);
    }

    public boolean getLocationPermissionRationale() {
        return getBoolean("location_permission");
    }

    public void setCalendarPermissionRationale(boolean shown) {
        putBoolean("calendar_permission", shown);
    }

    public boolean getCalendarPermissionRationale() {
        return getBoolean("calendar_permission");
    }

    public void setContactPermissionRationale(boolean shown) {
        putBoolean("contact_permission", shown);
    }

    public boolean getContactPermissionRationale() {
        return getBoolean("contact_permission");
    }

    public void setAudioPermissionRationale(boolean shown) {
        putBoolean("audio_permission", shown);
    }

    public boolean getAudioPermissionRationale() {
        return getBoolean("audio_permission");
    }

    public void setBlueConnectPermissionRationale(boolean shown) {
        putBoolean("blue_connect_permission", shown);
    }

    public boolean getBlueConnectPermissionRationale() {
        return getBoolean("blue_connect_permission");
    }

    public void setBlueScanPermissionRationale(boolean shown) {
        putBoolean("blue_scan_permission", shown);
    }

    public boolean getBlueScanPermissionRationale() {
        return getBoolean("blue_scan_permission");
    }

    public void setCallPhonePermissionRationale(boolean shown) {
        putBoolean("call_phone_permission", shown);
    }

    public boolean getCallPhonePermissionRationale() {
        return getBoolean("call_phone_permission");
    }

    public void setPhoneStatePermissionRationale(boolean shown) {
        putBoolean("phone_state_permission", shown);
    }

    public boolean getPhoneStatePermissionRationale() {
        return getBoolean("phone_state_permission");
    }


    public void setAppLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            // An empty or null language removes the key instead of storing an empty string, so
            // getAppLanguage then returns null.
            remove(KEY_APP_LANGUAGE);
        } else {
            putString(KEY_APP_LANGUAGE, language);
        }
    }

    public String getAppLanguage() {
        // null means no language has been chosen or it was cleared.
        return getString(KEY_APP_LANGUAGE);
    }
}
