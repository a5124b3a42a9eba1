/*
 * Shows a screen with rate and exit buttons and a prebuilt exit dialog, and fills one ad slot on
 * the screen and one in the dialog when remote flags, network state and stored preferences allow.
 * onCreate builds the views and the dialog once. On each resume, onResume reads each slot's ad
 * type from preferences and either hides all four ad containers or calls loadAds, which sends each
 * slot to a native or a medium-rectangle loader. Each loader picks an Ad Manager or AdMob unit
 * from the "decide" preference and keeps the resulting ad or view in fields that onPause and
 * onDestroy release. The dialog must exist before onResume runs, because both hiding and loading
 * look up views inside it.
 */
package com.valnetor.temperature.checker.Activitys;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valnetor.temperature.checker.R;

import config.RemoteConfig;
import utils.ActivityHelper;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;

/**
 * Handles clicks for its own two buttons only; the buttons inside the dialog get separate
 * anonymous listeners in showExitDialog.
 */
public class RateExitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate to btn_rate_now and btn_exit of the activity layout; showExitDialog finds
     * views with the same ids inside the dialog, and those are different views.
     */
    Button ratenow, exit;
    /**
     * Created and sized once in onCreate and reused on every showExitDialog call; onResume and the
     * dialog loaders dereference it, so it must be set before they run.
     */
    Dialog exit_dialog;

    /**
     * Native-ad containers for the screen slot and the dialog slot; each path looks them up again
     * by id before changing visibility, so they stay null until a load or hide path has run.
     */
    RelativeLayout top_AdLayout, dialogAdLayout;
    AdManagerAdRequest top_adRequest;
    AdManagerAdRequest dialog_adRequest;
    AdRequest top_adRequest_ad;
    AdRequest dialog_adRequest_ad;
    /**
     * Loaded native ads, kept so onPause and onDestroy can destroy them; each stays null until its
     * onNativeAdLoaded callback fires.
     */
    NativeAd top_nativeAd;
    NativeAd dialog_nativeAd;
    RelativeLayout top_RectangleBanner_layout, dialog_RectangleBanner_layout;
    AdRequest top_RectangleBanner_Admob_adRequest;
    AdRequest dialog_RectangleBanner_Admob_adRequest;
    /**
     * Per slot only one view of each Admob/ADX pair is created, depending on "decide"; the other
     * stays null and the release code skips it through its null check.
     */
    com.google.android.gms.ads.AdView top_RectangleBanner_Admob_adView;
    com.google.android.gms.ads.AdView dialog_RectangleBanner_Admob_adView;
    AdManagerAdRequest top_RectangleBanner_ADX_adRequest;
    AdManagerAdRequest dialog_RectangleBanner_ADX_adRequest;
    AdManagerAdView top_RectangleBanner_ADX_adView;
    AdManagerAdView dialog_RectangleBanner_ADX_adView;
    /**
     * Read in onResume from the "RateExitActivity" and "ExitDialog" keys; "n" selects a native ad,
     * "r" a rectangle banner, and any other value, including the empty default, loads nothing for
     * that slot.
     */
    String topAdType;
    String dialogAdType;
    PreferenceStore preferences;

    @Override
    public void onClick(View view) {
        // btn_exit opens the confirmation dialog instead of leaving at once; btn_rate_now opens
        // the store listing.
        switch (view.getId()) {
            case R.id.btn_exit:
                showExitDialog();
                break;
            case R.id.btn_rate_now:
                try {
                    // The listing URI is AppState.marketUrl with getPackageName() appended; if no
                    // app can handle the ACTION_VIEW intent, the exception is only printed and the
                    // screen stays open.
                    Uri uri = Uri.parse(AppState.marketUrl + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the dialog and goes straight to markExitAndFinish.
        markExitAndFinish();
    }

    /**
     * Leaves AppState.exitRequested true when this activity finishes, the same value onCreate
     * already stores.
     */
    private void markExitAndFinish() {
        AppState.exitRequested = true;
        finish();
    }

    /**
     * setOnClickListener replaces any earlier listener, so rebinding on every call does not stack
     * handlers when the dialog is opened again.
     */
    public void showExitDialog() {
        // These lookups search the dialog's content, so they return the dialog's own buttons; the
        // layout must declare them as RelativeLayout or the assignment throws ClassCastException.
        RelativeLayout exit = exit_dialog.findViewById(R.id.btn_exit);
        RelativeLayout ratenow = exit_dialog.findViewById(R.id.btn_rate_now);

        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exit_dialog.dismiss();
                // finishAffinity finishes this activity and every activity below it in the same
                // task that shares its affinity.
                finishAffinity();

            }
        });
        ratenow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    exit_dialog.dismiss();
                    // The dialog's rate button dismisses the dialog and then runs the back path,
                    // which finishes only this activity with exitRequested set; no store intent is
                    // sent from here.
                    onBackPressed();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        // The ads loaded for the dialog slot during onResume are already attached, so they appear
        // as soon as the dialog opens.
        exit_dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // themeSelector is not declared in this class; it is given an ActivityHelper for this
        // activity before the layout is set.
        themeSelector = new ActivityHelper(this);
        setContentView(R.layout.activity_rate_exit);
        preferences = new PreferenceStore(this);

        // The flag is already true on entry, before any button is pressed.
        AppState.exitRequested = true;
        ratenow = findViewById(R.id.btn_rate_now);
        ratenow.setOnClickListener(this);
        exit = findViewById(R.id.btn_exit);
        exit.setOnClickListener(this);
        // The dialog is built here, before onResume, because onResume and the dialog loaders call
        // exit_dialog.findViewById.
        exit_dialog = new Dialog(RateExitActivity.this, R.style.TransparentBackground);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_exit);
        // Full width and content height; this is applied after setContentView so the window
        // already holds the inflated layout.
        exit_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override

    protected void onDestroy() {

        // Releases each slot's native ad and whichever banner view was built; the null checks skip
        // slots that never loaded and the unused network's view.
        super.onDestroy();

        if (top_nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            top_nativeAd.destroy();
        }
        if (top_RectangleBanner_Admob_adView != null) {
            top_RectangleBanner_Admob_adView.destroy();
        }
        if (top_RectangleBanner_ADX_adView != null) {
            top_RectangleBanner_ADX_adView.destroy();
        }
        if (dialog_nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            dialog_nativeAd.destroy();
        }
        if (dialog_RectangleBanner_Admob_adView != null) {
            dialog_RectangleBanner_Admob_adView.destroy();
        }
        if (dialog_RectangleBanner_ADX_adView != null) {
            dialog_RectangleBanner_ADX_adView.destroy();
        }

    }

    @Override

    protected void onPause() {

        // Runs the same release steps as onDestroy, so ads are destroyed each time the activity
        // pauses. The fields keep their references afterwards, so onDestroy calls destroy on the
        // same objects again, and the next onResume calls loadAds, which replaces them.
        super.onPause();

        if (top_nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            top_nativeAd.destroy();
        }
        if (top_RectangleBanner_Admob_adView != null) {
            top_RectangleBanner_Admob_adView.destroy();
        }
        if (top_RectangleBanner_ADX_adView != null) {
            top_RectangleBanner_ADX_adView.destroy();
        }
        if (dialog_nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            dialog_nativeAd.destroy();
        }
        if (dialog_RectangleBanner_Admob_adView != null) {
            dialog_RectangleBanner_Admob_adView.destroy();
        }
        if (dialog_RectangleBanner_ADX_adView != null) {
            dialog_RectangleBanner_ADX_adView.destroy();
        }

    }


    @Override

    protected void onResume() {

        super.onResume();
        // Both types are read again on every resume, so a changed preference applies the next time
        // the screen returns to the front.
        topAdType = preferences.getString("RateExitActivity", "");
        dialogAdType = preferences.getString("ExitDialog", "");

        // Containers are hidden in three cases: REMOVE_ADS true, no network, or
        // GOOGLE_PLAY_STORE_USERS_ONLY false. Loading needs ads allowed, a network, the Play Store
        // flag true and a layout mode other than "5".
        boolean noAds = RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false);
        if (noAds) {
            top_AdLayout = findViewById(R.id.ad_layout);
            top_AdLayout.setVisibility(View.GONE);

            top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
            top_RectangleBanner_layout.setVisibility(View.GONE);

            // The dialog's containers can be found while it is hidden because its content view was
            // set in onCreate.
            dialogAdLayout = exit_dialog.findViewById(R.id.ad_layout_1);
            dialogAdLayout.setVisibility(View.GONE);

            dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
            dialog_RectangleBanner_layout.setVisibility(View.GONE);

        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                boolean play_store_users = RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                if (play_store_users) {
                    String adLayoutMode = preferences.getString("Check_R0_N1_RN2_NR3", "");
                    // With mode "5" nothing is loaded or hidden, so the containers keep the
                    // visibility their layouts give them.
                    if (!adLayoutMode.equalsIgnoreCase("5")) {
                        loadAds();
                    }
                } else {
                    top_AdLayout = findViewById(R.id.ad_layout);
                    top_AdLayout.setVisibility(View.GONE);

                    top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
                    top_RectangleBanner_layout.setVisibility(View.GONE);

                    dialogAdLayout = exit_dialog.findViewById(R.id.ad_layout_1);
                    dialogAdLayout.setVisibility(View.GONE);

                    dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
                    dialog_RectangleBanner_layout.setVisibility(View.GONE);
                }
            } else {
                top_AdLayout = findViewById(R.id.ad_layout);
                top_AdLayout.setVisibility(View.GONE);

                top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
                top_RectangleBanner_layout.setVisibility(View.GONE);

                dialogAdLayout = exit_dialog.findViewById(R.id.ad_layout_1);
                dialogAdLayout.setVisibility(View.GONE);

                dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
                dialog_RectangleBanner_layout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The screen slot is handled first; the dialog slot loads only when "Splash_Exit_Ads" is "1".
     * The loaders return before any ad arrives, and results appear later through callbacks or the
     * banner views.
     */
    private void loadAds() {
        try {
            if (topAdType.equalsIgnoreCase("n")) {
                loadNativeAd_top();
            } else if (topAdType.equalsIgnoreCase("r")) {
                loadRectangleBanner_top();
            }

            String splashExitAds = preferences.getString("Splash_Exit_Ads", "");
            if (splashExitAds.equalsIgnoreCase("1")) {
                if (dialogAdType.equalsIgnoreCase("n")) {
                    loadNativeAd_dialog();

                } else if (dialogAdType.equalsIgnoreCase("r")) {
                    loadRectangleBanner_dialog();
                }
            }

        } catch (Exception e) {
            // An exception here is only printed and skips the rest of this call, so a failure on
            // the screen slot also leaves the dialog slot unloaded.
            e.printStackTrace();

        }

    }


    private void loadNativeAd_top() {

        AdLoader.Builder nativeAdBuilder ;
        // A "decide" value of "0" (also the default when unset) selects the ADX unit and an
        // AdManagerAdRequest; any other value selects the ADMOB unit and a plain AdRequest. The
        // key is read again when the request is built, so both reads choose the same network.
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            nativeAdBuilder = new AdLoader.Builder(this, preferences.getString("ADX_native", ""));

        } else {
            nativeAdBuilder = new AdLoader.Builder(this, preferences.getString("ADMOB_native", ""));

        }

        nativeAdBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Showing the native container hides the rectangle one, so the slot shows a single
                // format.
                top_AdLayout = findViewById(R.id.ad_layout);
                top_AdLayout.setVisibility(View.VISIBLE);
                top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
                top_RectangleBanner_layout.setVisibility(View.GONE);
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                frameLayout.setBackground(getResources().getDrawable(R.drawable.big_native_background));
                LayoutInflater inflater = getLayoutInflater();
                NativeAdView adView;
                // Inflated with a null parent, so the FrameLayout supplies its own default layout
                // params when the view is added.
                adView= (NativeAdView) inflater.inflate(R.layout.admob_native_ad_medium_new_template, null);
                // Each slot keeps its own ad, so pause and destroy release both.
                top_nativeAd = nativeAd;
                // The view is filled before it is attached, and removeAllViews drops any earlier
                // ad view, so a repeated load replaces the ad instead of stacking a second one.
                populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        nativeAdBuilder.withNativeAdOptions(adOptions);
        AdLoader adLoader = nativeAdBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure the error is only logged; the containers keep their current
                // visibility and top_nativeAd keeps its previous value.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            top_adRequest = new AdManagerAdRequest.Builder().build();
            adLoader.loadAd(top_adRequest);
        } else {
            top_adRequest_ad = new AdRequest.Builder().build();
            adLoader.loadAd(top_adRequest_ad);
        }


    }

    /**
     * Follows the same flow as loadNativeAd_top, but it looks up every view in exit_dialog and
     * keeps the ad in dialog_nativeAd. The callback can fire while the dialog is hidden, so the ad
     * is already in place when it opens.
     */
    private void loadNativeAd_dialog() {

        AdLoader.Builder nativeAdBuilder ;
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            nativeAdBuilder = new AdLoader.Builder(this, preferences.getString("ADX_native", ""));
        } else {
            nativeAdBuilder = new AdLoader.Builder(this, preferences.getString("ADMOB_native", ""));
        }

        nativeAdBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                dialogAdLayout = exit_dialog.findViewById(R.id.ad_layout_1);
                dialogAdLayout.setVisibility(View.VISIBLE);
                dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
                dialog_RectangleBanner_layout.setVisibility(View.GONE);
                FrameLayout frameLayout = exit_dialog.findViewById(R.id.native_ad_layout_1);
                frameLayout.setBackground(getResources().getDrawable(R.drawable.big_native_background));
                LayoutInflater inflater = getLayoutInflater();
                NativeAdView adView;
                adView= (NativeAdView) inflater.inflate(R.layout.admob_native_ad_medium_new_template, null);
                dialog_nativeAd = nativeAd;
                populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video assets in the dialog's native ad also start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        nativeAdBuilder.withNativeAdOptions(adOptions);


        AdLoader adLoader = nativeAdBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();


        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            dialog_adRequest = new AdManagerAdRequest.Builder().build();
            adLoader.loadAd(dialog_adRequest);
        } else {
            dialog_adRequest_ad = new AdRequest.Builder().build();
            adLoader.loadAd(dialog_adRequest_ad);
        }


    }

    /**
     * Builds a medium-rectangle banner view in code and shows the rectangle container, hiding the
     * native one, before the ad arrives. The container is cleared first, so repeated resumes leave
     * only one banner in it.
     */
    private void loadRectangleBanner_top() {
        try {
            if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
                top_RectangleBanner_ADX_adRequest = new AdManagerAdRequest.Builder().build();
                top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
                top_RectangleBanner_layout.setVisibility(View.VISIBLE);
                top_AdLayout = findViewById(R.id.ad_layout);
                top_AdLayout.setVisibility(View.GONE);
                top_RectangleBanner_layout.removeAllViews();
                top_RectangleBanner_ADX_adView = new AdManagerAdView(this);
                top_RectangleBanner_ADX_adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                top_RectangleBanner_ADX_adView.setAdUnitId(preferences.getString("ADX_rectangle_banner",""));
                top_RectangleBanner_ADX_adView.loadAd(top_RectangleBanner_ADX_adRequest);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // This second lookup returns the same container found above; the banner is added
                // with full width and content height.
                top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
                top_RectangleBanner_layout.addView(top_RectangleBanner_ADX_adView, params);

            } else {
                top_RectangleBanner_Admob_adRequest = new AdRequest.Builder().build();
                top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
                top_RectangleBanner_layout.setVisibility(View.VISIBLE);
                top_AdLayout = findViewById(R.id.ad_layout);
                top_AdLayout.setVisibility(View.GONE);
                top_RectangleBanner_layout.removeAllViews();
                top_RectangleBanner_Admob_adView = new com.google.android.gms.ads.AdView(this);
                top_RectangleBanner_Admob_adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                top_RectangleBanner_Admob_adView.setAdUnitId(preferences.getString("ADMOB_rectangle_banner",""));
                top_RectangleBanner_Admob_adView.loadAd(top_RectangleBanner_Admob_adRequest);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                top_RectangleBanner_layout = findViewById(R.id.ad_layout_rectangle_banner);
                top_RectangleBanner_layout.addView(top_RectangleBanner_Admob_adView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors loadRectangleBanner_top for the dialog slot: its views are found through exit_dialog
     * and its banner is kept in the dialog_ fields for release.
     */
    private void loadRectangleBanner_dialog() {
        try {
            if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
                dialog_RectangleBanner_ADX_adRequest = new AdManagerAdRequest.Builder().build();
                dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
                dialog_RectangleBanner_layout.setVisibility(View.VISIBLE);
                dialogAdLayout = exit_dialog.findViewById(R.id.ad_layout_1);
                dialogAdLayout.setVisibility(View.GONE);
                dialog_RectangleBanner_layout.removeAllViews();
                dialog_RectangleBanner_ADX_adView = new AdManagerAdView(this);
                dialog_RectangleBanner_ADX_adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                dialog_RectangleBanner_ADX_adView.setAdUnitId(preferences.getString("ADX_rectangle_banner",""));
                dialog_RectangleBanner_ADX_adView.loadAd(dialog_RectangleBanner_ADX_adRequest);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
                dialog_RectangleBanner_layout.addView(dialog_RectangleBanner_ADX_adView, params);

            } else {
                dialog_RectangleBanner_Admob_adRequest = new AdRequest.Builder().build();
                dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
                dialog_RectangleBanner_layout.setVisibility(View.VISIBLE);
                dialogAdLayout = exit_dialog.findViewById(R.id.ad_layout_1);
                dialogAdLayout.setVisibility(View.GONE);
                dialog_RectangleBanner_layout.removeAllViews();
                dialog_RectangleBanner_Admob_adView = new com.google.android.gms.ads.AdView(this);
                dialog_RectangleBanner_Admob_adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                dialog_RectangleBanner_Admob_adView.setAdUnitId(preferences.getString("ADMOB_rectangle_banner",""));
                dialog_RectangleBanner_Admob_adView.loadAd(dialog_RectangleBanner_Admob_adRequest);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                dialog_RectangleBanner_layout = exit_dialog.findViewById(R.id.ad_layout_rectangle_banner_1);
                dialog_RectangleBanner_layout.addView(dialog_RectangleBanner_Admob_adView, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set other ad assets.
        final View adIcon = adView.findViewById(R.id.ad_app_icon);
        // The icon, headline, body and tertiary views are disabled; the call-to-action view keeps
        // the state it was inflated with.
        adIcon.setEnabled(false);
        final View adHeadline = adView.findViewById(R.id.ad_headline);
        adHeadline.setEnabled(false);
        final View adBody = adView.findViewById(R.id.ad_body);
        adBody.setEnabled(false);
        final View adStore = adView.findViewById(R.id.tertiary);
        adStore.setEnabled(false);
        final View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setCallToActionView(adCallToAction);

        // adStore is registered as the advertiser view here, then registered again below as the
        // store or advertiser view, depending on which fields the ad has.
        adView.setAdvertiserView(adStore);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) adHeadline).setText(nativeAd.getHeadline());

        ((TextView) adBody).setText(nativeAd.getBody());

        ((android.widget.Button) adCallToAction).setText(nativeAd.getCallToAction());
        ((TextView) adStore).setText(nativeAd.getAdvertiser());

        // A missing icon hides the image view so it takes no space; otherwise the drawable is
        // shown.
        if (nativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        // The tertiary line shows the store when there is no advertiser, else the advertiser.
        String store1;
        // For example, a store set with an empty advertiser takes the first branch; a non-empty
        // advertiser takes the second whatever the store; both empty give an empty line.
        if (hasStoreOnly(nativeAd)) {
            // Populate the Store field.
            adView.setStoreView(adStore);
            store1=nativeAd.getStore();
        } else if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            // Populate the advertiser field.
            adView.setAdvertiserView(adStore);
            store1 =nativeAd.getAdvertiser();
        }
        else
        {
            store1="";
        }
        ((TextView) adStore).setText(store1);

        // The body is forced visible even when getBody() returns null, and in that case setText
        // shows nothing.
        adBody.setVisibility(View.VISIBLE);

        // setNativeAd comes last, after every asset view is registered and filled, so the
        // registered views are the ones bound to the ad.
        adView.setNativeAd(nativeAd);
    }


    /**
     * True only when the store is non-empty and the advertiser is null or empty; TextUtils.isEmpty
     * treats null as empty.
     */
    private boolean hasStoreOnly(NativeAd nativeAd) {
        String adStore = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(adStore) && TextUtils.isEmpty(advertiser);
    }
}
