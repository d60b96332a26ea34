package com.valronor.stmj.jat.newsstand.espen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.espen.download.manager.bean.DownloadInfo;

/**
 * Forwards download info from two actions to one listener callback; the listener tells them apart
 * by the action stored on the info.
 */
public class ArticleDownloadReceiver extends BroadcastReceiver {

	private OnDownloadStatusChangeListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.espen.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
			// The broadcast is dropped, not queued, when no listener is set or the extra is
			// missing.
			DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
			// here we are sending action to differentiate the intent in case
			// we have same instance receiving action for multiple filters
			if (listener != null && downloadInfo != null) {
				downloadInfo.setDownloadIntentFilterAction(intent.getAction());
				listener.onArticleDownload(downloadInfo);
			}
		} else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.espen.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
			DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
			// here we are sending action to differentiate the intent in case
			// we have same instance receiving action for multiple filters
			if (listener != null && downloadInfo != null) {
				downloadInfo.setDownloadIntentFilterAction(intent.getAction());
				listener.onArticleDownload(downloadInfo);
			}
		}

	}

	/**
	 * Set download status change callback if status is changed when article download is in progress.
	 * 
	 * @param listener {@link OnDownloadStatusChangeListener} callback to handle status changes
	 */
	public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
		// Only one listener is held; a later call replaces it, and null stops delivery.
		this.listener = listener;
	}

	/**
	 * Interface that defines callback to handle state changes happen during download operation.
	 */
	public interface OnDownloadStatusChangeListener {
		/**
		 * Callback to handle state changes happen during download operation.
		 */
		void onArticleDownload(DownloadInfo downloadInfo);
	}

}
