/*
 * Drives NetworkChangeReceiver by sending connectivity broadcasts to JBSMApplication under
 * Robolectric. Each test starts with one url waiting in the sequential download queue, and the IP
 * stub server from IpAuthServerRule is available. Foreground state comes from a started activity
 * and network state from the shadow ConnectivityManager. Each test checks what a broadcast leaves
 * behind: the app's network flag, the network-dialog preference, the queue, the DownloadManager
 * and the "ip" row.
 */
package com.valronor.stmj.jat.newsstand.espen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.espen.IpAuthServerRule;
import com.valronor.stmj.jat.newsstand.espen.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.espen.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.espen.providers.JBSMSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

  private static final String QUEUED_URL = "http://127.0.0.1:8089/article.pdf";

  @Rule
  public final IpAuthServerRule ipAuthServer = new IpAuthServerRule();

  private final JBSMApplication application = (JBSMApplication) RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = application.getContentResolver();
  private ActivityController<Activity> activity;

  @Before
  public void queueADownload() {
    // Cleared so that any "ip" row can only come from this test's broadcast.
    resolver.delete(JBSMContract.AuthenticationTable.CONTENT_URI, null, null);
    resolver.delete(JBSMContract.SequentialDownloadTable.CONTENT_URI, null, null);
    ContentValues values = new ContentValues();
    values.put("url", QUEUED_URL);
    resolver.insert(JBSMContract.SequentialDownloadTable.CONTENT_URI, values);
  }

  @After
  public void leaveTheForeground() {
    if (activity != null) {
      // Stopping the activity brings the started count in ApplicationLifecycleHandler.INSTANCE
      // back down by one.
      activity.pause().stop().destroy();
    }
  }

  @Test
  public void offlineAsksForTheNetworkDialog() {
    bringToForeground();
    setNetwork(false);
    // Preset to true so the assertion below shows that the broadcast itself set it to false.
    application.setNetworkAvailable(true);

    sendConnectivityChange();

    assertTrue(JBSMSharedPreference.INSTANCE.isRequiredToDisplayNetworkDialogOnDownload(application));
    assertFalse(application.isNetworkAvailable());
  }

  @Test
  public void onlineWithStoragePermissionAuthenticatesAndResumesTheQueue() throws Exception {
    ipAuthServer.start("127.0.0.0/8");
    bringToForeground();
    setNetwork(true);
    shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Preset to true so the assertion below shows that the broadcast cleared it.
    JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(application, true);

    sendConnectivityChange();

    assertFalse(JBSMSharedPreference.INSTANCE.isRequiredToDisplayNetworkDialogOnDownload(application));
    assertTrue(application.isNetworkAvailable());
    assertEquals(0, queuedDownloads());
    try (Cursor downloads = application.getSystemService(DownloadManager.class).query(new DownloadManager.Query())) {
      assertTrue(downloads.moveToFirst());
      assertEquals(QUEUED_URL, downloads.getString(downloads.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
      assertEquals(1, downloads.getCount());
    }
    // Authentication runs on its own thread, so the row is awaited rather than read at once.
    assertEquals(Integer.valueOf(1), IpAuthServerRule.awaitIpAuthRow(resolver));
  }

  @Test
  public void onlineWithoutStoragePermissionOnlyRecordsTheState() {
    bringToForeground();
    setNetwork(true);
    shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    sendConnectivityChange();

    assertTrue(application.isNetworkAvailable());
    // Without the permission, the queued url stays in place and no authentication row is written.
    assertEquals(1, queuedDownloads());
    assertNull(IpAuthServerRule.ipAuthRow(resolver));
  }

  @Test
  public void backgroundAndRegisterEventBroadcastsAreSkipped() {
    setNetwork(false);
    application.setNetworkAvailable(true);

    // No activity has been started yet, so the app is in the background and this broadcast is
    // expected to change nothing.
    sendConnectivityChange();
    assertTrue(application.isNetworkAvailable());

    bringToForeground();
    // Marks the next broadcast as the registration one, as JBSMApplication does in onCreate when
    // registering returns a sticky intent. That broadcast is expected to be skipped and the one
    // after it handled.
    NetworkChangeReceiver.getInstance().setBroadcastRegisterEvent(true);
    sendConnectivityChange();
    assertTrue(application.isNetworkAvailable());
    assertFalse(JBSMSharedPreference.INSTANCE.isRequiredToDisplayNetworkDialogOnDownload(application));

    sendConnectivityChange();
    assertFalse(application.isNetworkAvailable());
  }

  private void bringToForeground() {
    activity = Robolectric.buildActivity(Activity.class).setup();
  }

  private void setNetwork(boolean connected) {
    // A null active network is what AppUtils.checkNetwork reads as offline.
    shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
        ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        : null);
  }

  private void sendConnectivityChange() {
    // Idling the main looper delivers the broadcast before this method returns, so the assertions
    // see its effects.
    application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private int queuedDownloads() {
    try (Cursor cursor = resolver.query(JBSMContract.SequentialDownloadTable.CONTENT_URI, null, null, null, null)) {
      return cursor.getCount();
    }
  }
}
