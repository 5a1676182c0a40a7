/* Stand-in for AdMob, an ad service that is not rebuilt here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
