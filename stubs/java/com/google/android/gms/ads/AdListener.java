// Stand-in for the Google Mobile Ads SDK's ad listener; the stand-in ad never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
