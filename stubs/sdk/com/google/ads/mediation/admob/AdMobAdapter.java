// Stand-in for Google's AdMobAdapter: only its class is used (network extras key, serving adapter name).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
