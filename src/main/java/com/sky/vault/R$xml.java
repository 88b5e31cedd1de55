/*
 * Holds the integer resource ID of one XML resource.
 */
package com.sky.vault;

public final class R$xml {
	public static final int authenticator = 0x7f130000;
	private R$xml(){}
}
