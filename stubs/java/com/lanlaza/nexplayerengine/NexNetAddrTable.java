// Stand-in for the player engine SDK's NexNetAddrTable (see NexPlayer): host name to address entries the engine uses when it connects.
package com.lanlaza.nexplayerengine;

import java.util.HashMap;
import java.util.Map;

public class NexNetAddrTable {
	private final Map<String, String> entries = new HashMap<>();

	public void addEntry(String host, String address) {
		entries.put(host, address);
	}

	String lookup(String host) {
		return entries.get(host);
	}
}
