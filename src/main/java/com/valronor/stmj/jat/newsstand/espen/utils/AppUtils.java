/*
 * Static helpers for network-related work. checkNetwork and isPermissionGrantedForExternalStorage
 * answer yes-or-no questions about the device. handleNetworkOperations drains the two download
 * queue tables into the system DownloadManager, the sequential queue before the parallel one.
 */
package com.valronor.stmj.jat.newsstand.espen.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.espen.database.JBSMContract;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return whether the active network is connected
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the manager returns null, which counts as offline rather
        // than throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resumes the downloads queued while offline: each queued url is handed to the system
     * DownloadManager and its row removed from the queue.
     */
    public static void handleNetworkOperations(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ContentResolver resolver = context.getContentResolver();
        for (Uri queueUri : new Uri[]{JBSMContract.SequentialDownloadTable.CONTENT_URI, JBSMContract.ParallelDownloadTable.CONTENT_URI}) {
            // The columns are requested in the order _id, url, so below, index 0 is the row id and
            // index 1 is the url.
            Cursor cursor = resolver.query(queueUri, new String[]{"_id", "url"}, null, null, null);
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    downloadManager.enqueue(new DownloadManager.Request(Uri.parse(cursor.getString(1))));
                    // The row is deleted only after enqueue returns. If enqueue throws, the row
                    // stays queued, finally still closes the cursor, and the remaining rows and
                    // the second queue wait for the next call.
                    resolver.delete(queueUri, "_id = ?", new String[]{cursor.getString(0)});
                }
            } finally {
                cursor.close();
            }
        }
    }
}
