/*
 * Base class for advert back ends: it holds the region and consent flags, and update reads a
 * command bitmask from ProphetNative and dispatches it to the abstract ad methods and the Google
 * consent form. Command 1 refreshes the flags before calling init, so subclasses read them inside
 * init.
 */
package com.alveza.propool2012;

public abstract class ProphetAdverts {

	ProphetAdverts() { }

	/**
	 * Both stay false and personalizedAds stays true until command 1 arrives, so by default no
	 * regional rule applies.
	 */
	public boolean isEEA = false;
	public boolean isUSA = false;
	public boolean personalizedAds = true;
	private GoogleCMP googleCMP = null;

	public abstract void init();

	public abstract void initBanners();
	public abstract void releaseBanners();
	public abstract void setBannerHeight();
	public abstract void setBannerVisibility(boolean visible);
	public abstract void loadBanner();

	public abstract void loadInterstitial();
	public abstract void presentInterstitial();

	public abstract void loadRewarded();
	public abstract void presentRewarded();

	public abstract void onStart();
	public abstract void onStop();

	public abstract void onDestroy();
	public abstract void onPause();
	public abstract void onResume();
	public abstract boolean onBackPressed();

	public void initConsentForm() {
		// Created once; loadConsentForm and showConsentForm do nothing until command 256 has
		// created it.
		if (googleCMP == null) {
			googleCMP = new GoogleCMP();
		}
	}

	public void loadConsentForm() {
		if (googleCMP != null) {
			googleCMP.loadConsentForm();
		}
	}

	public void showConsentForm() {
		if (googleCMP != null) {
			googleCMP.showConsentForm();
		}
	}

	protected void update(float deltaTime) {
		// get mediation commands
		int commands = ProphetNative.GetMediationCommands();
		if (adCommand.isSet(commands, 1)) {
			// consent jurisdiction: 1 = EEA, 2 = USA
			int consentRegion = ProphetNative.GetConsentJurisdiction();
			// Any value other than 1 or 2 leaves both flags false.
			isUSA = (consentRegion == 2);
			isEEA = (consentRegion == 1);
			personalizedAds = ProphetNative.GetConsent();
			init();
		}

		// Within each group only the first set flag runs per pass, e.g. with both the load and
		// present interstitial flags set, only loadInterstitial runs.
		if (adCommand.isSet(commands, 32)) {
			initBanners();
		} else if (adCommand.isSet(commands, 64)) {
			releaseBanners();
		} else if (adCommand.isSet(commands, 128)) {
			loadBanner();
		}

		// Visibility is applied on every pass, whatever the commands.
		setBannerVisibility(ProphetNative.GetBannerVisibility());

		if (adCommand.isSet(commands, 2)) {
			loadInterstitial();
		} else if (adCommand.isSet(commands, 4)) {
			presentInterstitial();
		}

		if (adCommand.isSet(commands, 8)) {
			loadRewarded();
		} else if (adCommand.isSet(commands, 16)) {
			presentRewarded();
		}

		if (adCommand.isSet(commands, 256)) {
			initConsentForm();
		} else if (adCommand.isSet(commands, 512)) {
			loadConsentForm();
		} else if (adCommand.isSet(commands, 1024)) {
			showConsentForm();
		}
	}
}
