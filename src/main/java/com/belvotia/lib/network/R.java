package com.belvotia.lib.network;

public final class R {
	private R() {
	}
}
