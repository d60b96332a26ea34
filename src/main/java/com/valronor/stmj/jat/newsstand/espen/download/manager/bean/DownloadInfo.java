/*
 * Holds a download's status code and the intent action it was sent with; it is Serializable so it
 * can travel as an intent extra.
 */
package com.valronor.stmj.jat.newsstand.espen.download.manager.bean;

import java.io.Serializable;

/**
 * Download state carried in the extra_download_info extra of the download broadcasts.
 */
public class DownloadInfo implements Serializable {

	private int downloadStatus;
	private String downloadIntentFilterAction;

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getDownloadIntentFilterAction() {
		return downloadIntentFilterAction;
	}

	public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
		this.downloadIntentFilterAction = downloadIntentFilterAction;
	}
}
