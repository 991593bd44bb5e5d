/*
 * Holds two strings, set only by the constructor and read back through getFirst and getSecond.
 */
package com.brameno.promoteads;

public final class StringPair {
	private String first;
	private String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
