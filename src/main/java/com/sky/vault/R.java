package com.sky.vault;

public final class R {
	private R(){}
}
