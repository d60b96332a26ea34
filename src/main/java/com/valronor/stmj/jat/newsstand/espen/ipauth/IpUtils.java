package com.valronor.stmj.jat.newsstand.espen.ipauth;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.espen.R;
import com.valronor.stmj.jat.newsstand.espen.database.JBSMContract;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IP authentication: asks the server at ip_auth_url whether this device's address is
 * authenticated, and keeps the answer as the "ip" row of AuthenticationTbl.
 */
public class IpUtils {

    private static final String TAG = "IpUtils";

    /**
     * Tells, on the main thread, whether the device is authenticated by its IP address.
     */
    public interface OnIpAuthListener {
        void onIpAuthResult(boolean isAuthenticated);
    }

    /**
     * @param listener told the result, or null
     */
    public void performIpAuthInBackground(final Context context, final OnIpAuthListener listener) {
        new Thread(() -> {
            boolean isAuthenticated = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.ip_auth_url)).openConnection();
                try {
                    isAuthenticated = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    connection.disconnect();
                }
                ContentValues values = new ContentValues();
                values.put("auth_type", "ip");
                values.put("is_authenticated", isAuthenticated ? 1 : 0);
                context.getContentResolver().insert(JBSMContract.AuthenticationTable.CONTENT_URI, values);
            } catch (IOException e) {
                Log.w(TAG, "IP authentication failed", e);
            }
            if (listener != null) {
                final boolean result = isAuthenticated;
                new Handler(Looper.getMainLooper()).post(() -> listener.onIpAuthResult(result));
            }
        }, "ip-auth").start();
    }
}
