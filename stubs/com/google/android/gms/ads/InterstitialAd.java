/*
 * Stand-in for AdMob's interstitial ad: the app only declares a field of this type; it shows nothing.
 */
package com.google.android.gms.ads;

public final class InterstitialAd {
}
