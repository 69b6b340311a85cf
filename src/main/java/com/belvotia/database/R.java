package com.belvotia.database;

final public class R {
	private R() {
	}
}
