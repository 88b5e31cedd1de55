/*
 * Holds integer resource IDs for four string resources; VaultLibrary reads two of them to set up
 * account storage.
 */
package com.sky.vault;

public final class R$string {
	public static final int account_name = 0x7f10001b;
	public static final int account_type = 0x7f10001c;
	public static final int app_name = 0x7f10001f;
	public static final int shared_account_name = 0x7f1000ae;
	private R$string(){}
}
