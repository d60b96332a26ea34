package com.valronor.stmj.jat.newsstand.espen.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valronor.stmj.jat.newsstand.espen.receiver.NetworkChangeReceiver;

/**
 * The app's start: tracks the activities and listens for connectivity changes.
 */
public class JBSMApplication extends Application {

    private volatile boolean isNetworkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.INSTANCE);
        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        // The sticky connectivity broadcast comes again at once on registering: skip just that one.
        boolean isSticky = null != registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        networkChangeReceiver.setBroadcastRegisterEvent(isSticky);
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }
}
