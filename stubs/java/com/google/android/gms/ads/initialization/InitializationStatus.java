// Stand-in for the Mobile Ads initialization status; callers only receive it, so it is empty.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
