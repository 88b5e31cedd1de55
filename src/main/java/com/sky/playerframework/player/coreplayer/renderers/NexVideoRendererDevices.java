/*
 * Holds a fixed set of device model names and answers whether a given model is among them.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class NexVideoRendererDevices {
	
	private static final String[] BLACKLISTED_MODELS = {
		"SM-T560",
		"SM-T561",
		"Z300C",
		"P01MA",
		"SM-T116",
		"SM-G900F",
        "LG-V500"
	};

	/**
	 * Built once from the array, so each lookup is a hash test. Matches are exact and
	 * case-sensitive, and a null model gives false.
	 */
	private static final Set<String> blacklistedModels = new HashSet<>(Arrays.asList(BLACKLISTED_MODELS));

	private NexVideoRendererDevices() {
	}

	static boolean isBlacklisted(final String model) {
		return blacklistedModels.contains(model);
	}

}
