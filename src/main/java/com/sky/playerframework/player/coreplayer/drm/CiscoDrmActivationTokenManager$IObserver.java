/*
 * Callbacks the activation token manager uses to report activation outcomes.
 */
package com.sky.playerframework.player.coreplayer.drm;

interface CiscoDrmActivationTokenManager$IObserver
{
    void onActivated();
    
    void onDeactivated();
    
    void onActivationFailed();
}
