package com.sky.playerframework.player.coreplayer.common.player.listeners;

/**
 * Interface that dictates how a listener will be notified by the player.
 */
public interface ListenerHandler {

    /**
     * Method called by listener container to allow the handler to look after the notification of a listener.
     * @param pListener the listener to be notified.
     */
    void handle(Object pListener);
}
