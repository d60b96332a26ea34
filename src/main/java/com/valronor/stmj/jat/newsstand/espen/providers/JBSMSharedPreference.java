/*
 * Reads and writes one flag, whether the network dialog must be shown on download, in the private
 * jbsm_preferences file. Each call looks the file up from the Context it is given, so the enum
 * itself holds no state.
 */
package com.valronor.stmj.jat.newsstand.espen.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public enum JBSMSharedPreference {
    INSTANCE;

    private static final String PREFERENCES_NAME = "jbsm_preferences";
    private static final String KEY_REQUIRED_TO_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD = "required_to_display_network_dialog_on_download";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean isRequired) {
        // apply writes to disk in the background, but later reads in the same process see the new
        // value at once.
        getPreferences(context).edit().putBoolean(KEY_REQUIRED_TO_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD, isRequired).apply();
    }

    public boolean isRequiredToDisplayNetworkDialogOnDownload(Context context) {
        return getPreferences(context).getBoolean(KEY_REQUIRED_TO_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD, false);
    }
}
