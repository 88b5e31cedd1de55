/*
 * Stores and reads account tokens and device identifiers through a VaultApi. Web, OTT and DRM
 * device id values are namespaced per client by prefixing the client's string form. The general
 * device id uses shared vault storage, and the offline PIN and persona id use plain key-value
 * storage. Setting a web token first clears the OTT token, and storing a different DRM device id
 * also clears it. Cleared tokens are overwritten with an empty string rather than removed.
 */
package com.sky.sps.account;

import com.sky.sps.client.SpsClient;
import com.sky.sps.utils.TextUtils;
import com.sky.sps.vault.VaultApi;

public class SpsAccountManager {

    private VaultApi vault;
    private SpsClient client;
    /**
     * Encrypted form of the empty string, computed once at construction so hasValue can treat an
     * encrypted empty value as missing.
     */
    private String defaultValue;

    public SpsAccountManager(VaultApi vault, SpsClient client) {
        this.vault = vault;
        this.client = client;
        defaultValue = this.vault.encryptString("");
    }

    public final void setWebToken(String webToken) {
        // Clears the OTT token first, so a new web token is never paired with an OTT token left
        // over from earlier.
        clearOttToken();
        writeKey(AccountManagerKeys.WEB_TOKEN, webToken);
    }

    public final String getWebToken() {
        return readKey(AccountManagerKeys.WEB_TOKEN);
    }

    private String readKey(AccountManagerKeys key) {
        return vault.readValue2(buildKey(key));
    }

    public final String getDeviceId() {
        // Read from shared storage with no client prefix, so every client sees the same device id.
        return vault.readSharedValue2(AccountManagerKeys.CLIENT_DEVICE_ID);
    }

    public final void setDeviceId(final String deviceId) {
        vault.writeSharedValue2(AccountManagerKeys.CLIENT_DEVICE_ID, deviceId);
    }

    private String buildKey(AccountManagerKeys key) {
        // Joins the client's and the key's string forms with an underscore, so the same key is
        // stored separately for each client.
        return client + "_" + key;
    }

    public final String getOttToken() {
        String key = readKey(AccountManagerKeys.OTT_TOKEN);
        return key;
    }

    public final void setOttToken(String ottToken) {
        writeKey(AccountManagerKeys.OTT_TOKEN, ottToken);
    }

    private void writeKey(AccountManagerKeys key, String value) {
        vault.writeValue2(buildKey(key), value);
    }

    public final void clearOttToken() {
        // Writes an empty string instead of deleting; hasValue then reports the token as absent.
        writeKey(AccountManagerKeys.OTT_TOKEN, "");
    }

    private void clearWebToken() {
        writeKey(AccountManagerKeys.WEB_TOKEN, "");
    }

    public final void clearAllTokens() {
        clearOttToken();
        writeKey(AccountManagerKeys.WEB_TOKEN, "");
    }

    public final boolean hasWebToken() {
        return hasValue(AccountManagerKeys.WEB_TOKEN);
    }

    public final boolean hasOttToken() {
        return hasValue(AccountManagerKeys.OTT_TOKEN);
    }

    private boolean hasValue(AccountManagerKeys key) {
        String value = readKey(key);
        // A value counts as present only if TextUtils.isNotEmpty accepts it and it differs from
        // the encrypted empty string.
        return TextUtils.isNotEmpty(value) && !defaultValue.equals(value);
    }

    private void setDrmDeviceId(String deviceId) {
        String previousDrmDeviceId = readKey(AccountManagerKeys.DRM_DEVICE_ID);
        // Only a stored, non-empty id that differs from the new one clears the OTT token, so the
        // first write never clears it and rewriting the same id keeps it.
        if (TextUtils.isNotEmpty(previousDrmDeviceId) && !previousDrmDeviceId.equals(deviceId)) {
            clearOttToken();
        }
        writeKey(AccountManagerKeys.DRM_DEVICE_ID, deviceId);
    }

    public final void setOfflinePin(String level, String offlinePin, String setUpDate) {
        // Uses writeKeyValue rather than the client-prefixed writeKey, so these three values are
        // shared across clients.
        vault.writeKeyValue(AccountManagerKeys.OFFLINE_PIN_LEVEL, level);
        vault.writeKeyValue(AccountManagerKeys.OFFLINE_PIN, offlinePin);
        vault.writeKeyValue(AccountManagerKeys.OFFLINE_PIN_SET_UP, setUpDate);
    }

    public final String getPersonaId() {
        String personaId = vault.readKeyValue(AccountManagerKeys.PERSONA_ID);
        // Returns null for both a missing and an empty stored id, so callers only need a null
        // check.
        return personaId == null || personaId.isEmpty() ? null : personaId;
    }
}
