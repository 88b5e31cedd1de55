package com.sky.playerframework.player.coreplayer.api.download;

/**
 * Enfore initializatin callbacks on {@link DownloadedAssetManager}
 *
 */
public interface AssetManagerInitializationListener {

	/**
	 * Download manager is ready to use
	 * 
	 * <em>All the subscribers will be notified about this state</em>
	 */
	public void onAssetManagerReady();

	/**
	 * Download manager have failed to initialise
	 *
	 * <em>OEM must handle this state and recover DownloadedAssetManager by reinitialization</em>
	 */
	public void onAssetManagerFailed();
}
