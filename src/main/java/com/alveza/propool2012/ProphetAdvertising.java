/*
 * Drives banner, interstitial and rewarded-video ads from a per-frame update. Native code raises
 * request flags that are read through GetAdFlags, and update turns them into init, create, destroy
 * and show calls. updateStateEngine then moves one timer-driven AdState per ad kind forward and
 * requests new ads when needed. Ad SDK listener callbacks write states back through
 * Prophet.adverts, and each set*State call resets the matching timer. Results go to native code
 * through UpdateAdFlag: 256 when an interstitial closes or cannot be shown, 512 in the same cases
 * for rewarded video, and 1024 when a reward is granted.
 */
package com.alveza.propool2012;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServSdk;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inmobi.sdk.InMobiSdk;
import com.mobfox.adapter.MobFoxAdapter;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.unity3d.ads.metadata.MetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class ProphetAdvertising implements RewardedVideoAdListener {
	/**
	 * Seconds that a loaded interstitial or rewarded video is kept before it is requested again
	 * (1800 s is 30 minutes); banners have no such limit.
	 */
	private static final float gmAdvertLifeSpan = 1800.f;
	/**
	 * Seconds to wait after a failed load before retrying: 15 for banners and interstitials, 5 for
	 * rewarded video.
	 */
	private static final float gmBannerReloadDelay = 15.f;
	private static final float gmInterstitialReloadDelay = 15.f;
	/**
	 * Seconds a Presented ad may go without an Opened callback before it is forced to Closed, so
	 * native code still receives its closed flag.
	 */
	private static final float gmPresentTimeOut = 3.f;
	private static final float gmRewardedVideoReloadDelay = 5.f;
	
	private AdView bannerView = null;
	private InterstitialAd interstitialView = null;
	private RelativeLayout bannerLayout = null;
	/**
	 * NotLoaded and Closed lead to an immediate request, and FailedToLoad leads to one after its
	 * delay. Loading waits for a listener callback, Presented times out to Closed, and Opened
	 * waits for the close callback.
	 */
	enum AdState { NotLoaded, Loading, Loaded, FailedToLoad, Presented, Opened, Closed };
	private AdState bannerState = AdState.NotLoaded;
	/**
	 * Each timer counts seconds since its ad's state last changed and is zeroed only by that ad's
	 * setter.
	 */
	private float bannerStateTimer = 0;
	private AdState interstitialState = AdState.NotLoaded;
	private float interstitialStateTimer = 0;
	private AdState rewardedVideoState = AdState.NotLoaded;
	private float rewardedVideoStateTimer = 0;
	private boolean isEEA = false;
	private boolean personalizedAds = true;
	/**
	 * SDK setup runs only once; later init calls refresh only location and consent.
	 */
	private boolean isInitialized = false;
	/**
	 * Read by updateBannerVisibility; update sets it to false on every frame before applying it.
	 */
	private boolean showBanners = false;
	private RewardedVideoAd rewardedVideoAd = null;
	private Location location = null;
	
	ProphetAdvertising() {
		super();
		isInitialized = false;
		showBanners = false;
	}
	
	private void init() {
		AdSize adSize = getBannerAdSize();
		adSize.getHeightInPixels(Prophet.appContext);
		ProphetNative.SetMaxAdvertHeight(0);
	    try {
		    // The last known network location is passed to InMobi and to every ad request. A
		    // SecurityException, thrown when location permission is missing, leaves it null, so
		    // requests are sent without a location.
		    LocationManager locationManager = (LocationManager)Prophet.appActivity.getSystemService(Context.LOCATION_SERVICE);
		    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    } catch(SecurityException e) { 
	    	location = null; 
	    } catch(Throwable t) {
	    	throw(t);
	    }
	    isEEA = ProphetNative.IsEEA();
	    personalizedAds = ProphetNative.PersonalizedAds();
	    // AppLovin is given a consent value only inside the EEA, while the Unity metadata below is
	    // written in every region.
	    if(isEEA)
	    	AppLovinPrivacySettings.setHasUserConsent(personalizedAds, Prophet.appContext);
	    JSONObject consentJson = null;
	    final MetaData gdprMetaData = new MetaData(Prophet.appActivity);
	    gdprMetaData.set("gdpr.consent", personalizedAds);
	    gdprMetaData.commit();
	    try {
	        // gdpr_consent_available mirrors personalizedAds, and gdpr is "1" inside the EEA and
	        // "0" otherwise. On a JSONException the object becomes null, the InMobi consent update
	        // is skipped and InMobiSdk.init is called without consent.
	        consentJson = new JSONObject();
	        consentJson.put("gdpr_consent_available", personalizedAds);
	    	if(isEEA)
		        consentJson.put("gdpr", "1");
	    	else
		        consentJson.put("gdpr", "0");
	    } catch (final JSONException e) {
	        e.printStackTrace();
	        consentJson = null;
	    }
	    if(consentJson != null)
	    	InMobiConsent.updateGDPRConsent(consentJson);
	    AerServSdk.setGdprConsentFlag(Prophet.appActivity, personalizedAds);		    

	    if(!isInitialized) {
	    	AppLovinSdk.initializeSdk(Prophet.appContext);
	    	if(consentJson == null)
	    		InMobiSdk.init(Prophet.appActivity, "YOUR_INMOBI_ACCOUNT_ID");
	    	else
	    		InMobiSdk.init(Prophet.appActivity, "YOUR_INMOBI_ACCOUNT_ID", consentJson);
	    	if(location != null)
	    		InMobiSdk.setLocation(location);
			SdkConfiguration sdkConfig;
			// The MoPub unit follows the banner size that getBannerAdSize picks for the current
			// device and orientation.
			if(getBannerAdSize() == AdSize.BANNER)
				sdkConfig = new SdkConfiguration.Builder("YOUR_MOPUB_BANNER_AD_UNIT_ID").build();
			else
				sdkConfig = new SdkConfiguration.Builder("YOUR_MOPUB_LEADERBOARD_AD_UNIT_ID").build();
			MoPub.initializeSdk(Prophet.appContext, sdkConfig, null);
	    	AerServSdk.init(Prophet.appActivity, "YOUR_AERSERV_APP_ID");
	    	MobileAds.initialize(Prophet.appActivity, "YOUR_ADMOB_APP_ID");
	    	rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(Prophet.appActivity);
	    	rewardedVideoAd.setRewardedVideoAdListener(this);
	    	// NotLoaded always resets the timer, so the next updateStateEngine call requests a
	    	// video straight away.
	    	setRewardedVideoState(AdState.NotLoaded);
	        isInitialized = true;
	    }		
	}
	
	public void update(float fElapsedTimeInSeconds) {		
		int iAdFlags = ProphetNative.GetAdFlags();
        // Flag 1 runs init on every frame it is set, not only the first; only the SDK setup inside
        // init is guarded by isInitialized.
        if(gmAdEvent.isSet(iAdFlags, 1) == true) {
    	   init();
        }
        if(isInitialized) {
        	showBanners = false;
         	// Flag 4 destroys the interstitial only when flag 2 is not set in the same frame.
         	if(gmAdEvent.isSet(iAdFlags, 2) == true)
        		createInterstitialView();
         	else if(gmAdEvent.isSet(iAdFlags, 4) == true)
        		destroyInterstitialView();        		

         	updateBannerVisibility();
        	
        	// Show requests run after create and destroy. An interstitial created in this frame is
        	// not loaded yet, so asking to show it raises 256 at once.
        	if(gmAdEvent.isSet(iAdFlags, 32) == true)
        		showInterstitial();
        	if(gmAdEvent.isSet(iAdFlags, 64) == true)
        		showRewardedVideo();
        	
    		updateStateEngine(fElapsedTimeInSeconds);
        }
	}
	
	private void updateStateEngine(float fElapsedTimeInSeconds) {
		if(bannerView != null) {
			// Frame time accumulates here; a repeated state leaves the timer running.
			bannerStateTimer += fElapsedTimeInSeconds;
			switch(bannerState) {
			 case NotLoaded:
			 case Closed:
				 requestBanner();
				 break;
			 case Loading:
				 break;
			 // A loaded banner is kept with no lifespan check.
			 case Loaded:
				 break;
			 case FailedToLoad:
				 // For example, with 0.5-second frames the timer reaches 15 after 30 frames;
				 // requestBanner then moves the banner to Loading and zeroes the timer.
				 if(bannerStateTimer >= gmBannerReloadDelay)
					 requestBanner();
				 break;
			 default:
				 break;
			}
		}
		
		if(interstitialView != null) {
			interstitialStateTimer += fElapsedTimeInSeconds;
			switch(interstitialState) {
			 case NotLoaded:
			 case Closed:
				 requestInterstitial();
				 break;
			 case Loading:
				 break;
			 case Loaded:
				 // A Loaded interstitial is requested again after gmAdvertLifeSpan, or at once if
				 // the SDK no longer reports it as loaded.
				 if(interstitialView.isLoaded()) {
					 if(interstitialStateTimer >= gmAdvertLifeSpan)
						 requestInterstitial();
				 } else
					 requestInterstitial();
				 break;
			 case FailedToLoad:
				 if(interstitialStateTimer >= gmInterstitialReloadDelay)
					 requestInterstitial();
				 break;
			 case Presented:
				 // With 1/60-second frames, an ad still Presented after about 180 frames is set to
				 // Closed.
				 if(interstitialStateTimer >= gmPresentTimeOut)
					 setInterstitialState(AdState.Closed);
				 break;
			 default:
				 break;
			}
		}

		if(rewardedVideoAd != null) {
			rewardedVideoStateTimer += fElapsedTimeInSeconds;
			switch(rewardedVideoState) {
			 case NotLoaded:
			 case Closed:
				 requestRewardedVideo();
				 break;
			 case Loading:
				 break;
			 case Loaded:
				 if(rewardedVideoAd.isLoaded()) {
					 if(rewardedVideoStateTimer >= gmAdvertLifeSpan)
						 requestRewardedVideo();
				 } else
					 requestRewardedVideo();
				 break;
			 case FailedToLoad:
				 if(rewardedVideoStateTimer >= gmRewardedVideoReloadDelay)
					 requestRewardedVideo();
				 break;
			 case Presented:
				 if(rewardedVideoStateTimer >= gmPresentTimeOut)
					 setRewardedVideoState(AdState.Closed);
				 break;
			 default:
				 break;
			}
		}		
	}
	
	private void setBannerState(AdState state) {
		// Setting the current state again keeps its timer counting toward any delay or timeout;
		// NotLoaded is the exception and always restarts the timer.
		if(state == AdState.NotLoaded || bannerState != state) {
			bannerState = state;
			bannerStateTimer = 0;
		}
	}
	
	private void setInterstitialState(AdState state) {
		if(state == AdState.NotLoaded || interstitialState != state) {
			interstitialState = state;
			interstitialStateTimer = 0;
			// Closed is reported only on a real transition, so a second Closed in a row raises no
			// second 256.
			if(state == AdState.Closed)
				ProphetNative.UpdateAdFlag(256, true);
		}
	}
	
	private void setRewardedVideoState(AdState state) {
		if(state == AdState.NotLoaded || rewardedVideoState != state) {
			rewardedVideoState = state;
			rewardedVideoStateTimer = 0;
			if(state == AdState.Closed)
				ProphetNative.UpdateAdFlag(512, true);
		}
	}
	
	private void updateBannerVisibility() {
		if(bannerView != null) {
		 if(showBanners) {
		   if(bannerView.getVisibility() != View.VISIBLE)
		    bannerView.setVisibility(View.VISIBLE);
		 } else
		   if(bannerView.getVisibility() != View.GONE)
			bannerView.setVisibility(View.GONE);
		}		
	}
	
	private void showInterstitial() {
		if(interstitialView != null) {
			if(interstitialView.isLoaded()) {
				// Presented is set before show() so the present timeout starts counting. With no
				// view, or nothing loaded, 256 is raised at once, the same flag native code gets
				// after a shown ad closes.
				setInterstitialState(AdState.Presented);
				interstitialView.show();
			} else
				ProphetNative.UpdateAdFlag(256, true);
		} else
			ProphetNative.UpdateAdFlag(256, true);
	}
	
	private void showRewardedVideo() {
		if(rewardedVideoAd != null) {
			if(rewardedVideoAd.isLoaded()) {
				setRewardedVideoState(AdState.Presented);
				rewardedVideoAd.show();
			} else
				ProphetNative.UpdateAdFlag(512, true);
			
		} else
			ProphetNative.UpdateAdFlag(512, true);
	}
	
    /**
     * Tablets in portrait get LEADERBOARD; tablets in landscape and all phones get BANNER. The
     * result depends on isTablet, so it can change when the orientation changes.
     */
    private AdSize getBannerAdSize() {
    	AdSize adSize;
	    if(isTablet()) {
	      if(Prophet.isLandscape)
	    	  adSize = AdSize.BANNER;
		  else
		    adSize = AdSize.LEADERBOARD;
	    } else
	      adSize = AdSize.BANNER;
    	return(adSize);
    }
    
    /**
     * Example: at a density of 1.0, a 728-pixel LEADERBOARD is wider than a 600-pixel portrait
     * screen, so the device is treated as a phone in that orientation.
     */
    private boolean isTablet() {
		boolean isTablet = ProphetNative.IsTablet();
		if(isTablet == true) {
			AdSize adSize;
			if(Prophet.isLandscape == true)
			  adSize = AdSize.BANNER;
		    else
	          adSize = AdSize.LEADERBOARD;
			int width = adSize.getWidthInPixels(Prophet.appContext);		
			WindowManager wm = (WindowManager)Prophet.appContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenWidth = size.x;
			// Not treated as a tablet when the wide ad does not fit on screen
			if(width > screenWidth)
				isTablet = false;
		}
		return(isTablet);
    }

	private void createBannerView() {
		if(bannerView == null) {
			// Built only once, and repeated calls do nothing while bannerView exists; NotLoaded
			// restarts the timer so the next update requests a banner.
			setBannerState(AdState.NotLoaded);
		    bannerView = new AdView(Prophet.appActivity);
	     	AdSize adSize = getBannerAdSize();
	    	if(adSize == AdSize.BANNER)
	    	  bannerView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
	    	else
		      bannerView.setAdUnitId("YOUR_ADMOB_LEADERBOARD_AD_UNIT_ID");
	    	bannerView.setBackgroundColor(Color.TRANSPARENT);
			int widthPx = adSize.getWidthInPixels(Prophet.appContext);
		    int heightPx = adSize.getHeightInPixels(Prophet.appContext);
		    bannerView.setAdSize(adSize);
		    RelativeLayout.LayoutParams params;
		    // A SMART_BANNER would stretch to the parent's width, while other sizes keep their
		    // fixed pixel size; the top margin moves the banner below the display's top inset.
		    if(adSize == AdSize.SMART_BANNER)
		      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx);
		    else
		      params = new RelativeLayout.LayoutParams(widthPx, heightPx);
		    params.topMargin = Prophet.displayTopInset;
		    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    bannerView.setLayoutParams(params);
		    bannerView.setAdListener(new AdListener() {
		     @Override
		     public void onAdLoaded() {
		    	 // A load that finishes after the banner was destroyed is ignored here.
		    	 if(Prophet.adverts.bannerView != null) {
			    	 Prophet.adverts.setBannerState(AdState.Loaded);
			         super.onAdLoaded();
			         // The layout pass is posted to the UI thread, where Android requires view
			         // changes to happen.
			         Prophet.appActivity.runOnUiThread(new Runnable() {
			     	  @Override
			    	  public void run() {
			    		if(Prophet.adverts != null)
			    		if(Prophet.adverts.bannerLayout != null)
			    	     Prophet.adverts.bannerLayout.requestLayout();
			    	  }
			      });  
		        }
		     }
		     @Override
		     public void onAdFailedToLoad(int errorCode) {
		   	  Prophet.adverts.setBannerState(AdState.FailedToLoad);
		     }
		     @Override
		     public void onAdLeftApplication() {
		     }
		     @Override
		     public void onAdOpened() {
		      super.onAdOpened();
		     }
		     @Override
		     public void onAdClosed() {
		      super.onAdClosed();
		     }
		  });
		// The banner sits in its own full-screen RelativeLayout that is added over the content
		// view and brought to the front.
		bannerLayout = new RelativeLayout(Prophet.appActivity);
		bannerLayout.addView(bannerView);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		Prophet.appActivity.addContentView(bannerLayout, relativeParams);
		bannerLayout.bringToFront();
		}
    }
    
    public void requestBanner() {
    	if(bannerView != null) {
   		  // No new load starts while one is still in flight; setting Loading also zeroes the
   		  // timer.
   		  if(bannerState != AdState.Loading) {
			  AdRequest adRequest = request();
			  if(adRequest != null) {
				setBannerState(AdState.Loading);
				bannerView.loadAd(adRequest);
			  }
		  }
    	}
    }
    
    public void destroyBannerView() {
    	if(bannerView != null) {
    		// The view is removed from its parent before it is destroyed; clearing the references
    		// lets createBannerView build a new one.
    		ViewGroup parent = (ViewGroup)bannerView.getParent();
    		parent.removeView(bannerView);
    		bannerView.destroy();
    		bannerView = null;
    		bannerLayout = null;
    	}
    }
    
    private void createInterstitialView() {
    	if(interstitialView == null) {
    	 setInterstitialState(AdState.NotLoaded);
         interstitialView = new InterstitialAd(Prophet.appActivity);
     	 // The unit is chosen with isTablet, so a tablet on which the wide ad does not fit gets
     	 // the phone unit.
     	 if(isTablet() == true)
     		interstitialView.setAdUnitId("YOUR_ADMOB_TABLET_INTERSTITIAL_AD_UNIT_ID");
         else 
     		interstitialView.setAdUnitId("YOUR_ADMOB_PHONE_INTERSTITIAL_AD_UNIT_ID");
   	     interstitialView.setAdListener(new AdListener() {
      	   @Override
    	   public void onAdLoaded() { Prophet.adverts.setInterstitialState(AdState.Loaded); }
      	   @Override
      	   public void onAdFailedToLoad(int erroCode) {	Prophet.adverts.setInterstitialState(AdState.FailedToLoad); }
      	   @Override
    	   public void onAdOpened() { Prophet.adverts.setInterstitialState(AdState.Opened); }
    	   @Override
    	   public void onAdClosed() { Prophet.adverts.setInterstitialState(AdState.Closed); }
         });    	
    	}
    }

    public void requestInterstitial() {
    	if(interstitialView != null) {
     	  // Also covers refreshing an expired Loaded ad: the new request replaces it and sets
     	  // Loading.
     	  if(interstitialState != AdState.Loading) {
   			AdRequest adRequest = request();
            if(adRequest != null) {
			  setInterstitialState(AdState.Loading);
              interstitialView.loadAd(adRequest);
            }
    	  }
        }
    }  	
    
    public void destroyInterstitialView() {
    	if(interstitialView != null) {
    		interstitialView = null;
    	}    	
    }
	
    public void requestRewardedVideo() {    	
    	if(rewardedVideoAd != null) {
      	  if(rewardedVideoState != AdState.Loading) {
      			AdRequest adRequest = request();
                if(adRequest != null) {
      			  setRewardedVideoState(AdState.Loading);
                  rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_VIDEO_AD_UNIT_ID", adRequest);
                }
      	  }
        }
    }  	
    
    /**
     * Every request carries a MobFox bundle with gdpr set to isEEA and gdpr_consent set to "1" or
     * "0" from personalizedAds. Only when ads are not personalized does AdMob also receive npa set
     * to "1". The location is added when one is known.
     */
    private AdRequest request() {
        AdRequest adRequest = null;
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();
	    extras.putBoolean("gdpr", isEEA);
	    if(personalizedAds)
		  extras.putString("gdpr_consent", "1");
	    else
		  extras.putString("gdpr_consent", "0");
	    builder.addNetworkExtrasBundle(MobFoxAdapter.class, extras);
	    if(personalizedAds == false) {
		  extras = new Bundle();
		  extras.putString("npa", "1");
		  builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
	    }
        if(location != null)
        	builder.setLocation(location);
        adRequest = builder.build();
	    return(adRequest);
    }    
	
	public void onDestroy() {
		destroyBannerView();
		destroyInterstitialView();
		if(rewardedVideoAd != null) {
			rewardedVideoAd.destroy(Prophet.appActivity);
			rewardedVideoAd = null;
		}
	}
	
	public void onPause() {
		if(bannerView != null)
		  bannerView.pause();
		if(rewardedVideoAd != null)
			rewardedVideoAd.pause(Prophet.appActivity);
	}	
	
	public void onResume() {
		if(bannerView != null) {
		  bannerView.resume();
		  // Closed makes the next updateStateEngine call request a fresh banner after the app
		  // returns to the foreground.
		  setBannerState(AdState.Closed);
		}
		if(rewardedVideoAd != null)
			rewardedVideoAd.resume(Prophet.appActivity);
	}

	@Override
	public void onRewarded(RewardItem item) {
		// Raised as soon as the reward is granted, separately from the closed flag 512.
		ProphetNative.UpdateAdFlag(1024, true);		
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Prophet.adverts.setRewardedVideoState(AdState.Closed);
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int code) {
		Prophet.adverts.setRewardedVideoState(AdState.FailedToLoad);
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		Prophet.adverts.setRewardedVideoState(AdState.Loaded);
	}

	@Override
	public void onRewardedVideoAdOpened() {
		// Opened is not handled in updateStateEngine, so the state waits for
		// onRewardedVideoAdClosed and the Presented timeout no longer applies.
		Prophet.adverts.setRewardedVideoState(AdState.Opened);
	}

	@Override
	public void onRewardedVideoCompleted() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}
}
