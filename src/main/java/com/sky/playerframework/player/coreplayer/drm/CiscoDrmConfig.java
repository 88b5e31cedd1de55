/*
 * Builds the string settings map handed to the Cisco DRM from the app Context and an optional
 * DrmConfig. buildSettings always sets the automatic shutdown delay, and adds a content download
 * path only when one resolves to a non-empty string. That path is a base directory, taken from the
 * config or else from the app's external files directory, with a folder name appended.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;

import java.io.File;
import java.util.HashMap;

/**
 * Builds the settings map for the Cisco DRM.
 */
class CiscoDrmConfig {

    private CiscoDrmConfig() {
        // Hide constructor
    }

    /**
     * context must not be null; config may be null, in which case the map holds the delay "300"
     * and, if external storage is available, "<external files dir>/dvodfolder".
     */
    static HashMap<String, String> buildSettings(@NonNull final Context context, @Nullable final DrmConfig config) {

        final HashMap<String, String> settings = new HashMap<>();
        settings.put("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS", getShutdownDelaySeconds(config));

        final String downloadPath = getDownloadPath(context, config);
        if (downloadPath != null && !downloadPath.isEmpty()) {
            settings.put("SDK_CONTENT_DOWNLOAD_PATH", downloadPath);
        }

        return settings;
    }

    /**
     * Returns the number of seconds after which the automatic client shutdown occurs.
     */
    private static String getShutdownDelaySeconds(@Nullable final DrmConfig config) {
        if (config != null) {
            int shutdownDelay = config.getShutdownDelaySeconds();
            // A configured 600 gives "600", while 0 or a negative value gives "300".
            if (shutdownDelay > 300) { // Values of 300 or less fall back to 300.
                return String.valueOf(shutdownDelay);
            }
        }
        return "300";
    }

    private static String getDownloadPath(final Context context, @Nullable final DrmConfig config) {
        String path;
        path = resolveDownloadPath(context, config);
        // When no base path resolves, null is returned and buildSettings leaves the download path
        // key out of the map.
        if (path != null) {
            String folder = getFolderName(config);
            if (folder != null && !folder.isEmpty()) {
                // The separator is added only when missing, so a base of "/data/x" or "/data/x/"
                // with folder "dvod" both give "/data/x/dvod".
                if (!path.endsWith("/")) {
                    path += "/";
                }
                path += folder;
            }
        }
        return path;
    }

    private static String resolveDownloadPath(final Context context, @Nullable final DrmConfig config) {
        String path = getConfiguredPath(config);
        // A configured value wins; the external files directory is used only when config is null
        // or its getter returns null.
        if (path == null) {
            path = getExternalFilesPath(context);
        }
        return path;
    }

    private static String getExternalFilesPath(final Context context) {
        String path = null;
        // Android returns null here when shared storage is not available, which leaves the whole
        // download path null.
        final File appsExternalFilesDir = context.getExternalFilesDir(null);
        if (appsExternalFilesDir != null) {
            path = appsExternalFilesDir.getPath();
        }
        return path;
    }

    private static String getConfiguredPath(@Nullable final DrmConfig config) {
        String configuredPath = null;
        if (config != null) {
            configuredPath = config.getCertificateUrl();
        }
        return configuredPath;
    }

    private static String getFolderName(@Nullable final DrmConfig config) {
        String folder  = null;
        if (config != null) {
            String licenseUrl = config.getLicenseUrl();
            if (licenseUrl != null) {
                folder = licenseUrl;
            }
        }
        // Reached when config is null or its value is null; an empty string from config is kept,
        // and getDownloadPath then appends nothing.
        if (folder == null) {
            folder = "dvodfolder";
        }
        return folder;
    }
}
