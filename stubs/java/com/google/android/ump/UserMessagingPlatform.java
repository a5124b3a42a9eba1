// Stand-in for the UMP entry point. Consent info updates always succeed with consent
// NOT_REQUIRED, no form available and ads allowed; loading a form always fails (no form).
// Listeners are answered on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 final OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                // The params and the failure listener are ignored and success always follows; UMP
                // queries its server and can report a failure instead.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess.onConsentInfoUpdateSuccess();
                    }
                });
            }

            @Override
            public int getConsentStatus() {
                return ConsentStatus.NOT_REQUIRED;
            }

            @Override
            public boolean isConsentFormAvailable() {
                return false;
            }

            @Override
            public boolean canRequestAds() {
                return true;
            }
        };
    }

    public static void loadConsentForm(Context context,
                                       OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Fails on every call; UMP loads and returns a form when one is configured.
                failureListener.onConsentFormLoadFailure(new FormError(0, "No consent form available."));
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
