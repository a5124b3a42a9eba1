// Stand-in for the UMP consent form. Never created here: the stand-in loadConsentForm always
// fails (no form), so show() exists only so callers compile.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
