/*
 * Keeps two random byte arrays in a private SharedPreferences file named by the scope,
 * Base64-encoded under the keys "salt" and "iv". getSalt and getKeySalt draw fresh bytes from
 * SecureRandom and overwrite their entry. getIv and getKeyIv return the value last stored under
 * "salt" and "iv", so each read needs an earlier generating call for the same key.
 */
package com.sky.vault.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sky.sps.vault.encryption.SaltAndIvStore;

import java.security.SecureRandom;
import java.util.Random;

public class SaltAndIvStoreImpl implements SaltAndIvStore {
  private static final String SALT_KEY = "salt";
  private static final String IV_KEY = "iv";
  private final SharedPreferences prefs;
  private final Random random;
  /**
   * These fixed sizes set how many random bytes are generated: 128 for "salt" and 16 for "iv".
   */
  private final int saltLength = 128;
  private final int ivLength = 16;

  public SaltAndIvStoreImpl(Context context, String scope, int saltLength, int ivLength) {
    this.prefs = context.getSharedPreferences(scope, Context.MODE_PRIVATE);
    this.random = new SecureRandom();
  }

  @Override
  public final byte[] getSalt() {
    byte[] data = new byte[this.saltLength];
    this.random.nextBytes(data);
    this.saveValue("salt", data);
    return data;
  }

  @Override
  public final byte[] getIv() {
    return this.loadValue("salt");
  }

  @Override
  public final byte[] getKeySalt() {
    byte[] data = new byte[this.ivLength];
    this.random.nextBytes(data);
    this.saveValue("iv", data);
    return data;
  }

  @Override
  public final byte[] getKeyIv() {
    return this.loadValue("iv");
  }

  private void saveValue(String key, byte[] iv) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // an immediate loadValue already sees the new value.
    this.prefs.edit().putString(key, Base64.encodeToString(iv, Base64.DEFAULT)).apply();
  }

  private byte[] loadValue(String key) {
    return Base64.decode(this.prefs.getString(key, null), Base64.DEFAULT);
  }
}
