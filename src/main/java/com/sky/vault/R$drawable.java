/*
 * Holds the integer resource ID of one drawable resource.
 */
package com.sky.vault;

public final class R$drawable {
	public static final int sps_authenticator_icon = 0x7f080200;
	private R$drawable(){}
}
