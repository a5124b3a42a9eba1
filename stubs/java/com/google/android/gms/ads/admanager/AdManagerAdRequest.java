// Stand-in for the Ad Manager ad request: an AdRequest that carries nothing.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
