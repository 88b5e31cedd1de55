/*
 * Holds integer resource IDs for two array resources; the private constructor prevents instances.
 */
package com.sky.vault;

public final class R$array {
	public static final int sps_pin_mandatory = 0x7f030003;
	public static final int sps_pin_values = 0x7f030004;
	private R$array(){}
}
