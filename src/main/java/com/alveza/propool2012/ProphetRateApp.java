package com.alveza.propool2012;

/**
 * App rating support. ProphetActivity creates it as Prophet.rateApp; nothing calls it yet.
 */
public class ProphetRateApp {

	ProphetRateApp() { }
}
