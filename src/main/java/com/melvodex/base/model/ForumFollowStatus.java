/*
 * A three-state follow setting with stable integer codes. The two should methods turn it into a
 * yes or no, and the caller supplies the answer for UNDEFINED.
 */
package com.melvodex.base.model;

public enum ForumFollowStatus {
	UNDEFINED(0), AUTO_SSO(1), DELAY(2);

	private int value = 0;

	private ForumFollowStatus(int value) {
		this.value = value;
	}

	public boolean shouldAutoSso(boolean defaultValueIfUndefined) {
		// The default is inverted going in and the result inverted coming out: AUTO_SSO gives
		// true, DELAY gives false, and UNDEFINED returns defaultValueIfUndefined unchanged.
		return !shouldDelay(!defaultValueIfUndefined);
	}

	public boolean shouldDelay(boolean defaultValueIfUndefined) {
		if (this == ForumFollowStatus.DELAY)
			return true;
		else if (this == ForumFollowStatus.AUTO_SSO)
			return false;

		return defaultValueIfUndefined;
	}

	public int value() {
		return this.value;
	}

	/**
	 * This overloads the inherited valueOf(String). Codes other than 1 or 2 map to UNDEFINED, so
	 * for example -1 and 7 both return UNDEFINED.
	 */
	public static ForumFollowStatus valueOf(int value) {
		switch (value) {
		case 0:
			return ForumFollowStatus.UNDEFINED;
		case 1:
			return ForumFollowStatus.AUTO_SSO;
		case 2:
			return ForumFollowStatus.DELAY;
		default:
			return ForumFollowStatus.UNDEFINED;
		}
	}
}
