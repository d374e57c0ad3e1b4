package com.alveza.propool2012;

/**
 * Reads the mediation command bits that ProphetNative.GetMediationCommands hands over each frame.
 */
class adCommand {
	static boolean isSet(int commands, int bit) {
		return (commands & bit) == bit;
	}
}
