package com.sky.playerframework.player.coreplayer.api.drm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sky.playerbridge.drm.DrmTokenProvider;

/**
 * Entry point to the DRM system, with a setup order that is part of the contract. setTokenProvider
 * and setConfig must come before initialize(). setSecureSessionCallback,
 * registerSecureSessionCallback and setFallbackTokenProvider must come before
 * setInitializationCallback. The fallback token provider is used only when the primary one fails
 * to give a valid token. Prefer setSecureSessionCallback together with setSecureSessionDetails2
 * over registerSecureSessionCallback. getSecureLogPath returns a path only when file logging was
 * enabled through setLoggingCallback, and null otherwise. Only one logging callback is held at a
 * time, and passing null is allowed. The deprecated clearLegacyState is meant to run once on first
 * start, so old secure storage does not interfere. getErrorDetails may also return null.
 * Suppressing unused warnings affects tooling only, not behaviour.
 */
@SuppressWarnings("unused")
public interface DrmInterface {

    /**
     * Used to provide token to unlock DRM functionality. Must be called before the {@link
     * #initialize()}.
     *
     * @param tokenProvider token provider
     */
    void setTokenProvider(@NonNull DrmTokenProvider tokenProvider);

    /**
     * Used to register {@link DrmActivationCallback} to listen activation events from the DRM.
     *
     * @param activationCallback the activation callback
     */
    void setActivationCallback(@NonNull DrmActivationCallback activationCallback);

    /**
     * Used to configure DRM module. Must be called before {@link #initialize()}.
     *
     * @param drmConfig the DRM configuration
     */
    void setConfig(@NonNull DrmConfig drmConfig);

    /**
     * Used to register {@link DrmDeactivationCallback} to listen deactivation events from the DRM.
     *
     * @param deactivationCallback the deactivation callback
     */
    void setDeactivationCallback(@NonNull DrmDeactivationCallback deactivationCallback);

    /**
     * Used to register {@link DrmInitializationCallback} to be notified about the initialization
     * state of the DRM.
     *
     * @param initializationCallback the initialization callback
     */
    void setInitializationCallback(@NonNull DrmInitializationCallback initializationCallback);

    /**
     * Configures the DRM system to enable file logging.
     *
     * <p>Use {@link #getSecureLogPath()} in the callback to obtain the location of the log file. Only
     * one callback can be specified at a time.
     *
     * @param drmLoggingCallback the DRM logging callback
     */
    void setLoggingCallback(@Nullable DrmLoggingCallback drmLoggingCallback);

    /**
     * Configures the DRM system to contact a remote checkout server for peer device discovery.
     *
     * <p>Use this method in favor of {@link #registerSecureSessionCallback(DrmSecureSessionCallback,
     * int, boolean)} method. Use {@link #setSecureSessionDetails2(DrmSecureSessionDetails)} as well.
     *
     * <p>This method must be called before {@link #setInitializationCallback(DrmInitializationCallback)}.
     *
     * @param secureSessionCallback DRM secure session callback.
     */
    void setSecureSessionCallback(@NonNull DrmSecureSessionCallback secureSessionCallback);

    /**
     * Configures the DRM system to contact a remote checkout server for peer device discovery.
     *
     * <p>This method must be called before {@link #setInitializationCallback(DrmInitializationCallback)}.
     *
     * <p>TIP: Prefer {@link #setSecureSessionCallback(DrmSecureSessionCallback)} in favor of this
     * method.
     *
     * @param drmSecureSessionCallback DRM secure session callback.
     */
    void registerSecureSessionCallback(
            @NonNull DrmSecureSessionCallback drmSecureSessionCallback, int userData, boolean registerForLifeTime);

    /**
     * Sets session details.
     *
     * <p>Use this method in favor of {@link #registerSecureSessionCallback(DrmSecureSessionCallback,
     * int, boolean)} method. Use {@link #setSecureSessionCallback(DrmSecureSessionCallback)} as well.
     *
     * @param secureSessionDetails DRM secure session details
     */
    void setSecureSessionDetails2(@NonNull DrmSecureSessionDetails secureSessionDetails);

    /**
     * Sets up a fallback {@link DrmTokenProvider}. The fallback token provider will be used only if
     * the primary token provider configured with the {@link DrmInterface#setTokenProvider(DrmTokenProvider)} fails
     * to provide a valid token.
     *
     * <p>This method must be called before {@link #setInitializationCallback(DrmInitializationCallback)}.
     */
    void setFallbackTokenProvider(DrmTokenProvider fallbackTokenProvider);

    /**
     * Clears old legacy state.
     *
     * <p>It is imperative to call this method once on the first client FW start up to make sure old
     * secure storage data do not interfere with the new FW.
     */
    @Deprecated
    void clearLegacyState();

    /**
     * Initializes the DRM system.
     *
     * @see #setInitializationCallback(DrmInitializationCallback)
     */
    void initialize();

    /**
     * This method will provide the error code to aid with debugging
     *
     * @return a string containing the underlying error code
     */
    @Nullable
    String getErrorDetails();

    /**
     * Closes the DRM system.
     */
    void close();

    /**
     * Fetches the version of the underlying Cisco DRM implementation.
     *
     * @return DRM version string.
     */
    String getDrmVersion();

    /**
     * @return the Home Domain ID used during activation.
     */
    String getHomeDomainId();

    /**
     * Returns the location of the secure log file. This method returns valid paths only when the DRM
     * system have been configured to enable file logging via {@link
     * #setLoggingCallback(DrmLoggingCallback)}.
     *
     * @return path to secure log file or null in case file logging is not enabled
     */
    @Nullable
    String getSecureLogPath();

    /**
     * Fetches the unique device identifier used by DRM system.
     *
     * @return DRM Unique device identifier.
     */
    String getUniqueDeviceIdentifier();

    /**
     * Checks if the DRM system is activated.
     *
     * @return {@code true} if the DRM system are activated; otherwise {@code false}.
     */
    boolean isActivated();

    /**
     * Checks if the device with DRM system is activated.
     *
     * @return {@code true} if the DRM device is activated; otherwise {@code false}.
     */
    boolean isDeviceActivated();

    /**
     * Is DRM initialized
     *
     * @return {@code true} if DRM was initialized.
     */
    boolean isInitialized();
}
