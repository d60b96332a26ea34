/*
 * Registers the two download receivers on the application and sends them broadcasts carrying a
 * DownloadInfo. Each listener call is recorded as a string in calls, and the recorded list is then
 * checked. The checks cover which actions reach which callback, and that broadcasts without a
 * DownloadInfo reach none.
 */
package com.valronor.stmj.jat.newsstand.espen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.espen.download.manager.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the part of the screens that register these receivers and listen to them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiversTest {

  private static final String ARTICLE_STATUS = "com.valronor.stmj.jat.newsstand.espen.intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
  private static final String ARTICLE_MEDIA_INFO = "com.valronor.stmj.jat.newsstand.espen.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
  private static final String DOWNLOAD_DETAILS = "com.valronor.stmj.jat.newsstand.espen.ACTION_DOWNLOAD_DETAILS";
  private static final String DOWNLOADING_RECEIVER = "com.valronor.stmj.jat.newsstand.espen.ACTION_DOWNLOADINGRECEIVER";
  private static final String DOWNLOADING_BROADCAST = "com.valronor.stmj.jat.newsstand.espen.downloadingbroadcast";

  private final Application application = RuntimeEnvironment.getApplication();
  private final List<String> calls = new ArrayList<>();

  @Test
  public void articleDownloadReceiverPassesBothActionsOn() {
    ArticleDownloadReceiver receiver = new ArticleDownloadReceiver();
    // send never sets the intent action on the DownloadInfo, so the expected strings mean the
    // receiver fills it in from the broadcast.
    receiver.setDownloadStatusChangeListener(info -> calls.add(info.getDownloadIntentFilterAction() + " " + info.getDownloadStatus()));
    register(receiver, ARTICLE_STATUS, ARTICLE_MEDIA_INFO);

    send(new Intent(ARTICLE_STATUS), 7);
    send(new Intent(ARTICLE_MEDIA_INFO), 8);
    // Sent without a DownloadInfo, so no call is expected for this broadcast.
    send(new Intent(ARTICLE_STATUS), null);

    assertEquals(List.of(ARTICLE_STATUS + " 7", ARTICLE_MEDIA_INFO + " 8"), calls);
  }

  @Test
  public void downloadActionChangeReceiverRoutesEachAction() {
    DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
    receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
      @Override
      public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
        calls.add("updated " + downloadInfo.getDownloadIntentFilterAction());
      }

      @Override
      public void onDownloadCompleted(DownloadInfo downloadInfo) {
        calls.add("completed " + downloadInfo.getDownloadStatus());
      }

      @Override
      public void onDownloadCancel(DownloadInfo downloadInfo) {
        calls.add("cancelled " + downloadInfo.getDownloadStatus());
      }

      @Override
      public void onDownloadingUpdateBadge(int totalPendingDownloadCount) {
        calls.add("badge " + totalPendingDownloadCount);
      }
    });
    register(receiver, DOWNLOAD_DETAILS, DOWNLOADING_RECEIVER, DOWNLOADING_BROADCAST);

    send(new Intent(DOWNLOAD_DETAILS), 1);
    // The same action is routed by status: 45 is expected at onDownloadCancel and 8 at
    // onDownloadCompleted.
    send(new Intent(DOWNLOADING_RECEIVER), 45);
    send(new Intent(DOWNLOADING_RECEIVER), 8);
    // The pending count travels in its own extra, but a DownloadInfo must still be present: the
    // next broadcast, count 4 with no DownloadInfo, is expected to give no badge call.
    send(new Intent(DOWNLOADING_BROADCAST).putExtra("extra_total_pending_download_count", 3), 1);
    send(new Intent(DOWNLOADING_BROADCAST).putExtra("extra_total_pending_download_count", 4), null);

    assertEquals(List.of("updated " + DOWNLOAD_DETAILS, "cancelled 45", "completed 8", "badge 3"), calls);
  }

  private void register(BroadcastReceiver receiver, String... actions) {
    IntentFilter filter = new IntentFilter();
    for (String action : actions) {
      filter.addAction(action);
    }
    // Not exported, so only broadcasts from this app reach the receiver; sendBroadcast from the
    // application below qualifies.
    application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  private void send(Intent intent, Integer downloadStatus) {
    if (downloadStatus != null) {
      DownloadInfo info = new DownloadInfo();
      info.setDownloadStatus(downloadStatus);
      // A null status leaves out extra_download_info entirely, not just its status.
      intent.putExtra("extra_download_info", info);
    }
    application.sendBroadcast(intent);
    // Runs the queued delivery on the main looper, so each receiver has been called before send
    // returns.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
