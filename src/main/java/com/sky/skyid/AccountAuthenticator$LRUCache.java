/*
 * Keeps string values in memory, encrypting each one under its own key as the alias on put and
 * decrypting it on get.
 */
package com.sky.skyid;

import java.util.HashMap;

/**
 * Simple in-memory cache that keeps its values encrypted
 */
public class AccountAuthenticator$LRUCache implements Cache {




    /**
     * The map is static, so every instance of this class shares one set of entries.
     */
    static HashMap<String, String> cacheMap = new HashMap<>();


    @Override
    public final void put(String key, String value) {
        String encrypted = EncryptedDataManager.getInstance().encrypt(key, value);
        cacheMap.put(key, encrypted);
    }

    @Override
    public final String get(String key) {
         // For a key that is not present, decrypt receives null and returns null.
         return EncryptedDataManager.getInstance().decrypt(key, cacheMap.get(key));
    }

    @Override
    public final void remove(String key) {
        cacheMap.remove(key);
    }

    @Override
    public final void clear() {
        cacheMap.clear();
    }
}
