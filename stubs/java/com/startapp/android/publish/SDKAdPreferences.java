/*
 * Stand-in for the StartApp ad SDK's targeting preferences (not to be had here): only the members
 * the app calls.
 */
package com.startapp.android.publish;

public class SDKAdPreferences {
	public enum Gender {
		MALE, FEMALE
	}

	public SDKAdPreferences setGender(Gender gender) {
		return this;
	}
}
