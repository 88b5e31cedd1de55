package com.sky.vault;

/**
 * Thrown when the vault is used before VaultLibrary.getOrCreateApi2 has created it.
 */
public class VaultInitException extends RuntimeException {
    public VaultInitException(String message) {
        super(message);
    }
}
