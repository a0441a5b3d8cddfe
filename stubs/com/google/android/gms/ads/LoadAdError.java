/*
 * Stand-in for the AdMob SDK (not served by any registry here): only the members Ads calls.
 * No ad network is reached; every banner load reports failure, so the app keeps its placeholder.
 */
package com.google.android.gms.ads;

public class LoadAdError {}
