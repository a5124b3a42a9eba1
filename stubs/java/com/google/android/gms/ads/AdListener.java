// Stand-in for the Mobile Ads listener used by AdLoader; only the failure callback is used,
// and it is a no-op to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
