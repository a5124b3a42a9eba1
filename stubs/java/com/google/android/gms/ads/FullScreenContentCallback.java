// Stand-in for the Mobile Ads full-screen ad callback: three no-op callbacks to override.
// Never invoked here, since stand-in full-screen ads are never loaded.
package com.google.android.gms.ads;

/**
 * Lacks the Mobile Ads click and impression callbacks.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
