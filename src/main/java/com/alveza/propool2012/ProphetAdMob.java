/*
 * Connects the game's advert commands to the Google Mobile Ads SDK and its mediation networks.
 * init pushes the region and consent flags inherited from ProphetAdverts into each network's
 * privacy settings, then starts the SDK on a background thread. Later loads build their requests
 * through request(), and loaded interstitial and rewarded ads stay in fields until the next load
 * or onDestroy clears them. Progress goes back through ProphetNative state setters from SDK
 * callbacks rather than from return values, so the native side learns of load, show, failure and
 * dismissal only when those callbacks fire. Banner calls act only while bannerView is set.
 */
package com.alveza.propool2012;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ironsourceads.IronSourceAds;
import com.vungle.ads.VunglePrivacySettings;

public class ProphetAdMob extends ProphetAdverts {

	/**
	 * Set from the load callback on the instance held in Prophet.adverts and cleared by
	 * unloadInterstitial, so it is null while a load is pending, after a failed load, or before
	 * any load.
	 */
	public InterstitialAd interstitialView = null;
	/**
	 * Same lifecycle as interstitialView, for the rewarded ad.
	 */
	public RewardedAd rewardedAd = null;
	/**
	 * Every banner method checks this for null first; while it is null, loading, visibility, pause
	 * and resume do nothing and releaseBanners only reports state 0.
	 */
	public AdView bannerView = null;
	private RelativeLayout bannerLayout = null;

	ProphetAdMob() {

	}

	@Override
	public void init() {
		// mediation state: initialising
		ProphetNative.SetMediationState(1);

		// restricted data processing flag
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Prophet.appContext);
		// The Mobile Ads SDK reads this key from the default shared preferences; it is rewritten
		// on every init, so a later consent change replaces the earlier value, and apply() stores
		// it asynchronously.
		if (isUSA && !personalizedAds) {
			prefs.edit().putInt("gad_rdp", 1).apply();
		} else {
			prefs.edit().putInt("gad_rdp", 0).apply();
		}

		// AppLovin
		if (isEEA) {
			// With personalizedAds false this records no consent; outside both regions AppLovin's
			// settings are left as they were.
			AppLovinPrivacySettings.setHasUserConsent(personalizedAds);
		} else if (isUSA) {
			AppLovinPrivacySettings.setDoNotSell(!personalizedAds);
		}

		// ChartBoost
		Chartboost.clearDataUseConsent(Prophet.appContext, "gdpr");
		// Both earlier Chartboost consents are cleared first, so after a region or consent change
		// only the newly added one remains, and outside both regions none is set.
		Chartboost.clearDataUseConsent(Prophet.appContext, "us_privacy");
		if (isEEA) {
			GDPR gdpr;
			if (personalizedAds) {
				gdpr = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
			} else {
				gdpr = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
			}
			Chartboost.addDataUseConsent(Prophet.appContext, gdpr);
		} else if (isUSA) {
			CCPA ccpa;
			if (personalizedAds) {
				ccpa = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
			} else {
				ccpa = new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE);
			}
			Chartboost.addDataUseConsent(Prophet.appContext, ccpa);
		}

		// Audience Network
		if (isUSA && !personalizedAds) {
			// Only a USA user who declined personalised ads gets this option, with the two zero
			// arguments passed as given; every other case sends an empty option list, which
			// replaces any earlier one.
			AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 0, 0);
		} else {
			AdSettings.setDataProcessingOptions(new String[] { });
		}
		// init always marks a mixed audience; setChildPrivacy(true) is the only shown path that
		// switches it off.
		AdSettings.setMixedAudience(true);

		// Only the Fyber calls are guarded: an exception from them is logged and skipped, so the
		// networks configured after it still receive their settings.
		try {
			// Fyber (Inneractive)
			InneractiveAdManager.clearUSPrivacyString();
			if (isEEA) {
				InneractiveAdManager.setGdprConsent(personalizedAds);
			} else if (isUSA) {
				if (personalizedAds) {
					// The two strings differ only in their third character, chosen by
					// personalizedAds.
					InneractiveAdManager.setUSPrivacyString("1YNN");
				} else {
					InneractiveAdManager.setUSPrivacyString("1YYN");
				}
			}
		} catch (Exception e) {
			Log.d(Prophet.TAG, "gmAdverts::init, Skipping Fyber GDPR and CCPA setup due to exception!");
		}

		// IronSource
		if (isEEA) {
			// Outside both regions IronSource is not touched; in the USA the opt-out goes through
			// metadata as a string rather than a boolean.
			IronSourceAds.setConsent(personalizedAds);
		} else if (isUSA) {
			if (personalizedAds) {
				IronSourceAds.setMetaData("do_not_sell", "false");
			} else {
				IronSourceAds.setMetaData("do_not_sell", "true");
			}
		}

		// Vungle
		if (isEEA) {
			// The consent flag is passed with a fixed version string as the second argument.
			VunglePrivacySettings.setGDPRStatus(personalizedAds, "1.0.0");
		} else if (isUSA) {
			VunglePrivacySettings.setCCPAStatus(personalizedAds);
		}

		// Unity
		if (isEEA) {
			// Unity uses a different metadata key per region, and each MetaData object takes
			// effect only through commit().
			MetaData metaData = new MetaData(Prophet.appActivity);
			metaData.set("gdpr.consent", personalizedAds);
			metaData.commit();
		} else if (isUSA) {
			MetaData metaData = new MetaData(Prophet.appActivity);
			metaData.set("privacy.consent", personalizedAds);
			metaData.commit();
		}

		// init returns at once because the SDK starts on a new thread; state 2 is set only when
		// the SDK's listener fires, so callers must wait for it rather than treat init's return as
		// readiness.
		new Thread( () -> {
			MobileAds.initialize(Prophet.appActivity, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					// mediation state: initialised
					ProphetNative.SetMediationState(2);
				}
			});
		}).start();
	}

	/**
	 * Applies or clears child-directed flags across the networks: with enable false, the AdMob
	 * tags, Chartboost COPPA, mixed audience, IronSource, Vungle and Unity values are all set
	 * back, while Fyber is called only when enable is true. The AdMob tags also depend on region,
	 * e.g. enable true with isUSA gives child-directed TRUE but under-age-of-consent FALSE.
	 */
	private void setChildPrivacy(boolean enable) {
		// AdMob
		if (enable && isEEA) {
			// Each update rebuilds from the current configuration, so earlier settings, including
			// the other tag, are kept.
			MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).build());
		} else {
			MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE).build());
		}
		if (enable && isUSA) {
			MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
		} else {
			MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE).build());
		}

		// ChartBoost
		COPPA coppa = new COPPA(enable);
		Chartboost.addDataUseConsent(Prophet.appContext, coppa);

		// Audience Network
		if (enable) {
			AdSettings.setMixedAudience(false);
		} else {
			AdSettings.setMixedAudience(true);
		}

		// Fyber
		if (enable) {
			InneractiveAdManager.currentAudienceAppliesToCoppa();
		}

		// IronSource
		if (enable) {
			IronSourceAds.setMetaData("is_child_directed", "true");
		} else {
			IronSourceAds.setMetaData("is_child_directed", "false");
		}

		// Vungle
		VunglePrivacySettings.setCOPPAStatus(enable);

		// Unity
		MetaData metaData = new MetaData(Prophet.appActivity);
		metaData.set("user.nonbehavioral", enable);
		metaData.commit();
	}

	@Override
	public void setBannerHeight() {
		// Always reports a maximum advert height of 0 to the native side.
		ProphetNative.SetMaxAdvertHeight(0);
	}

	/**
	 * Portrait starts from LEADERBOARD (728x90 dp) and landscape from BANNER (320x50 dp), and a
	 * leaderboard wider than the usable screen falls back to BANNER. For example, at density 2 a
	 * leaderboard needs 1456 px, so a 1080 px-wide usable area gets BANNER. loadInterstitial
	 * reuses the result to pick its ad unit.
	 */
	private AdSize getBannerAdSize() {
		AdSize adSize = AdSize.LEADERBOARD;
		if (Prophet.isLandscape)
			adSize = AdSize.BANNER;
		if (adSize.getWidthInPixels(Prophet.appContext) > Prophet.getUsableScreenSize().x)
			adSize = AdSize.BANNER;
		return adSize;
	}

	/**
	 * Strips the mediation package prefix from the adapter class name, e.g.
	 * com.google.ads.mediation.unity.UnityMediationAdapter becomes unity.UnityMediationAdapter;
	 * names outside that package come back whole.
	 */
	private String getNetworkName(ResponseInfo responseInfo) {
		return responseInfo.getMediationAdapterClassName().replace("com.google.ads.mediation.", "");
	}

	/**
	 * Builds a fresh request for each load; when personalizedAds is false it attaches npa=1 extras
	 * for the AdMob adapter, otherwise the request carries no extras.
	 */
	private AdRequest request() {
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		if (!personalizedAds) {
			Bundle extras = new Bundle();
			extras.putInt("npa", 1);
			adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return adRequestBuilder.build();
	}

	@Override
	public void initBanners() {
		// Only resets the banner state to 0; no view is created here.
		ProphetNative.SetBannerState(0);
	}

	@Override
	public void releaseBanners() {
		// The view is detached from its parent before destroy, and the cast needs that parent to
		// be a ViewGroup.
		if (bannerView != null) {
			((ViewGroup)(bannerView.getParent())).removeView(bannerView);
			bannerView.destroy();
			bannerView = null;
			bannerLayout = null;
		}
		// State 0 is reported even when there was no banner, so the native side always sees the
		// release complete.
		ProphetNative.SetBannerState(0);
	}

	@Override
	public void setBannerVisibility(boolean visible) {
		// update calls this on every pass, so visibility changes only when it differs; hiding uses
		// GONE, so the banner also gives up its layout space.
		if (bannerView != null) {
			if (visible) {
				if (bannerView.getVisibility() != View.VISIBLE)
					bannerView.setVisibility(View.VISIBLE);
			} else {
				if (bannerView.getVisibility() != View.GONE)
					bannerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void loadBanner() {
		if (bannerView != null) {
			AdRequest adRequest = request();
			if (adRequest != null) {
				// State 2 is set before loadAd, and no listener is attached here, so this class
				// reports no later banner state.
				ProphetNative.SetBannerState(2);
				bannerView.loadAd(adRequest);
			}
		}
	}

	@Override
	public void loadInterstitial() {
		AdRequest adRequest = request();
		if (adRequest != null) {
			// The old ad is dropped before the new load so its callbacks stop reporting once state
			// 2 announces the new load.
			unloadInterstitial();
			ProphetNative.SetInterstitialState(2);

			String unitID = "INTERSTITIAL_AD_UNIT_ID";
			// The large unit ID is used exactly when banners would be LEADERBOARD, that is, on a
			// portrait screen wide enough for one.
			if (getBannerAdSize() == AdSize.LEADERBOARD)
				unitID = "INTERSTITIAL_LARGE_AD_UNIT_ID";

			InterstitialAd.load(Prophet.appActivity, unitID, adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(@NonNull InterstitialAd ad) {
					((ProphetAdMob) Prophet.adverts).interstitialView = ad;
					((ProphetAdMob) Prophet.adverts).interstitialView.setFullScreenContentCallback(new FullScreenContentCallback(){
						// Show lifecycle: 5 when shown, 6 when showing fails, 7 when dismissed; 4
						// is kept for a failed load below.
						@Override
						public void onAdDismissedFullScreenContent() {
							ProphetNative.SetInterstitialState(7);
						}

						@Override
						public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
							ProphetNative.SetInterstitialState(6);
						}

						@Override
						public void onAdShowedFullScreenContent() {
							ProphetNative.SetInterstitialState(5);
						}
					});
					// State 3 and the network name are sent only after the full-screen callback is
					// attached, so any show requested after state 3 can report 5, 6 or 7.
					ProphetNative.SetInterstitialState(3);
					ProphetNative.SetInterstitialNetworkName(((ProphetAdMob) Prophet.adverts).getNetworkName(ad.getResponseInfo()));
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
					ProphetNative.SetInterstitialState(4);
				}
			});
		}
	}

	@Override
	public void presentInterstitial() {
		// With no loaded ad, state 6 is reported at once, the same as a failed show. The ad stays
		// in the field after showing until the next load or onDestroy.
		if (interstitialView != null) {
			interstitialView.show(Prophet.appActivity);
		} else {
			ProphetNative.SetInterstitialState(6);
		}
	}

	private void unloadInterstitial() {
		if (interstitialView != null) {
			// Detaching the callback stops a discarded ad from reporting states that would be
			// mistaken for a newer load's.
			interstitialView.setFullScreenContentCallback(null);
			interstitialView = null;
		}
	}

	@Override
	public void loadRewarded() {
		AdRequest adRequest = request();
		if (adRequest != null) {
			// Follows the same steps and state numbers as loadInterstitial, with one fixed unit ID
			// and results sent to the rewarded setters.
			unloadRewarded();
			ProphetNative.SetRewardedState(2);
			RewardedAd.load(Prophet.appActivity, "REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
				@Override
				public void onAdLoaded(@NonNull RewardedAd ad) {
					((ProphetAdMob) Prophet.adverts).rewardedAd = ad;
					((ProphetAdMob) Prophet.adverts).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
						@Override
						public void onAdDismissedFullScreenContent() {
							ProphetNative.SetRewardedState(7);
						}

						@Override
						public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
							ProphetNative.SetRewardedState(6);
						}

						@Override
						public void onAdShowedFullScreenContent() {
							ProphetNative.SetRewardedState(5);
						}
					});
					ProphetNative.SetRewardedState(3);
					ProphetNative.SetRewardedNetworkName(((ProphetAdMob) Prophet.adverts).getNetworkName(ad.getResponseInfo()));
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
					ProphetNative.SetRewardedState(4);
				}
			});
		}
	}

	@Override
	public void presentRewarded() {
		if (rewardedAd != null) {
			// The reward is granted only through this listener, separately from the dismissal
			// state 7.
			rewardedAd.show(Prophet.appActivity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					ProphetNative.GiveUserReward();
				}
			});
		} else {
			ProphetNative.SetRewardedState(6);
		}
	}

	private void unloadRewarded() {
		if (rewardedAd != null) {
			rewardedAd.setFullScreenContentCallback(null);
			rewardedAd = null;
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		// Releases the banner and drops both full-screen ads, clearing their callbacks so nothing
		// reports state after destruction.
		releaseBanners();
		unloadInterstitial();
		unloadRewarded();
	}

	@Override
	public void onPause() {
		if (bannerView != null)
			bannerView.pause();
	}

	@Override
	public void onResume() {
		if (bannerView != null) {
			bannerView.resume();
			// After resuming, the banner is reloaded, so returning to the app requests a fresh
			// banner ad.
			loadBanner();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Never consumes the back press.
		return false;
	}
}
