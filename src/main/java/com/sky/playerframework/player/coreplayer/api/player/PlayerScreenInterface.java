/*
 * Changes how video occupies the view, either through ScreenMode values or the full-screen flag,
 * and exposes view width, height and size listeners.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Screen-related events and operations
 * <p>
 * Screen modes: {@link ScreenMode}
 */
public interface PlayerScreenInterface {

	void setScreenMode2(ScreenMode screenMode);

	@Deprecated
	void cycleScreenMode();

	boolean isFullScreen();

	void setFullScreen(boolean isFullScreen);

	ScreenMode getScreenMode();

	void toggleScreenMode();

	void addScreenListener(PlayerScreenListener screenListener);

	void removeScreenListener(PlayerScreenListener screenListener);

	int getViewWidth();

	int getViewHeight();

}
