/*
 * Declares read access to four byte arrays: an IV, a key IV, a key salt and a salt.
 */
package com.sky.sps.vault.encryption;

public interface SaltAndIvStore {
    byte[] getIv();

    byte[] getKeyIv();

    byte[] getKeySalt();

    byte[] getSalt();
}
