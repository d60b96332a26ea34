/*
 * Process-wide singleton receiver that, while the app is in the foreground, records network
 * availability in shared preferences and on the application object. When the network is up and
 * external storage permission is granted, it also starts IP authentication in the background and
 * other network work. A flag set from outside makes the next broadcast be skipped, and any skipped
 * broadcast clears it again.
 */
package com.valronor.stmj.jat.newsstand.espen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.espen.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.espen.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.espen.ipauth.IpUtils;
import com.valronor.stmj.jat.newsstand.espen.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.espen.utils.AppUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile NetworkChangeReceiver ourInstance;
    private boolean isBroadcastRegisterEvent = false;

    private NetworkChangeReceiver() {
        // Fails once an instance exists, so a second construction, for example by reflection,
        // cannot make a second receiver.
        if (null != ourInstance) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static NetworkChangeReceiver getInstance() {
        if (null == ourInstance) {
            synchronized (NetworkChangeReceiver.class) {
                if (null == ourInstance) {
                    ourInstance = new NetworkChangeReceiver();
                }
            }
        }

        return ourInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three conditions must hold. Otherwise the flag is cleared, so one call to
        // setBroadcastRegisterEvent(true) skips at most one broadcast, and a background broadcast
        // also clears it.
        if ((null != intent.getExtras()) && (!isBroadcastRegisterEvent()) && (ApplicationLifecycleHandler.INSTANCE.isAppInForeground())) {
            performOperationsBasedOnNetworkAvailability(context);
        } else {
            setBroadcastRegisterEvent(false);
        }
    }

    private void performOperationsBasedOnNetworkAvailability(Context context) {
        JBSMApplication jbsmApplication = ((JBSMApplication) context.getApplicationContext());
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            // If network is not available.
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            jbsmApplication.setNetworkAvailable(false);
        } else {
            // If network is available.
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
            jbsmApplication.setNetworkAvailable(true);
            // Without storage permission the availability is still recorded, but IP authentication
            // and network handling are skipped.
            if (!AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {
                return;
            }
            new IpUtils().performIpAuthInBackground(context.getApplicationContext(), null);
            AppUtils.handleNetworkOperations(context.getApplicationContext());
        }
    }

    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    /**
     * Set to true to have the next received broadcast ignored.
     */
    public void setBroadcastRegisterEvent(boolean isBroadcastRegisterEvent) {
        this.isBroadcastRegisterEvent = isBroadcastRegisterEvent;
    }
}
