/*
 * Declares a string key-value store that supports put, get, remove and clear.
 */
package com.sky.skyid;

public interface Cache {

    void put(String key, String data);

    String get(String key);

    void remove(String key);

    void clear();
}
