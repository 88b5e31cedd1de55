package com.sky.playerframework.player.coreplayer.api.download;

/**
 * Notifications about downloading state. 
 * 
 *
 */
public interface DownloadingAssetObserver {

	/**
	 * Invalidate event data on UI
	 */
	void onDownloadStarted();
	/**
	 * Download progress update. Update done during downloading
	 */
	void onDownloadProgress();

	/**
	 * Notify that downloading is complete.
	 *
	 * OEM MUST hide all the progress related UI components once this called.
	 */
	void onDownloadCompleted();

	/**
	 * Notify that downloading failed.
	 *
	 * OEM MUST show error to the user once this called.
	 */
	void onDownloadFailed();
}
