package com.valronor.stmj.jat.newsstand.espen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.espen.download.manager.bean.DownloadInfo;

/**
 * Routes three actions to the listener; all of them need the download info extra, even the badge
 * update, which does not pass it on.
 */
public class DownloadActionChangeReceiver extends BroadcastReceiver {

	private OnDownloadActionListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		// Read before the action check, so a missing extra drops every action.
		DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
		// don't update UI if download info status is not there
		if (downloadInfo == null) {
			return;
		}

		// Actions are matched ignoring case; unmatched actions are ignored.
		if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.espen.ACTION_DOWNLOAD_DETAILS")) {

			if (listener != null) {
				// here we are sending action to differentiate the intent in case we have same instance receiving action for multiple filters
				downloadInfo.setDownloadIntentFilterAction(intent.getAction());
				listener.onDownloadInfoUpdated(downloadInfo);
			}

		} else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.espen.ACTION_DOWNLOADINGRECEIVER")) {

			if (listener != null) {
				// here we are sending action to differentiate the intent in case we have same instance receiving action for multiple filters
				downloadInfo.setDownloadIntentFilterAction(intent.getAction());
				// status 45 means the download was cancelled
				if (downloadInfo.getDownloadStatus() == 45) {
					listener.onDownloadCancel(downloadInfo);
				} else {
					// Any status other than 45 is reported as completed.
					listener.onDownloadCompleted(downloadInfo);
				}
			}
		} else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.espen.downloadingbroadcast")) {
			if (listener != null) {
				// here we are sending action to differentiate the intent in case we have same instance receiving action for multiple filters
				downloadInfo.setDownloadIntentFilterAction(intent.getAction());
				// A missing count extra is reported as 0.
				listener.onDownloadingUpdateBadge(
						intent.getIntExtra("extra_total_pending_download_count", 0));
			}
		}

	}

	/**
	 * Set download status change callback if status is changed when article download is in progress.
	 *
	 * @param listener {@link OnDownloadActionListener} callback to handle status changes
	 */
	public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
		// Only one listener is held; a later call replaces it, and null makes every action a
		// no-op.
		this.listener = listener;
	}

	/**
	 * Interface that defines callback to handle state changes happen during download operation.
	 */
	public interface OnDownloadActionListener {
		/**
		 * Callback method when download information is updated
		 */
		void onDownloadInfoUpdated(DownloadInfo downloadInfo);

		/**
		 * Callback method when download is completed
		 *
		 * @param downloadInfo {@link DownloadInfo} consisting download related details
		 */
		void onDownloadCompleted(DownloadInfo downloadInfo);

		/**
		 * Callback method when download is cancelled
		 *
		 * @param downloadInfo {@link DownloadInfo} consisting download related details
		 */
		void onDownloadCancel(DownloadInfo downloadInfo);

		/**
		 * Callback method for communicating the update in total number of downloads available
		 *
		 * @param totalPendingDownloadCount the updated value of total number of downloads available
		 */
		void onDownloadingUpdateBadge(int totalPendingDownloadCount);
	}

}
