/*
 * Applies a saved color theme before the screen is built and, on every resume, either blocks an
 * offline app or fetches a one-line remote config and stores its values as string preferences.
 * onCreate asks utils.ActivityHelper which theme is chosen and sets the matching style and bar
 * colors before calling super. onResume creates the utils.PreferenceStore and checks connectivity.
 * When online, it reads the config lines on a worker thread through readLinesFromUrl, then parses
 * them and writes them through the store on the UI thread. The stored keys cover two seven-entry
 * lists, five single settings and a per-screen letter derived from the Check_R0_N1_RN2_NR3 field.
 */
package com.valnetor.temperature.checker.Activitys;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valnetor.temperature.checker.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate and queried only there. Its theme checks are tried in order and the
     * first true one wins.
     */
    utils.ActivityHelper themeSelector;
    /**
     * Replaced with a new store on every onResume. The UI-thread parser writes through whichever
     * instance the field holds when it runs.
     */
    utils.PreferenceStore preferenceService;


    /**
     * Shows a title-less dialog with a transparent style. It cannot be dismissed by back press or
     * an outside touch, so the only way out is one of its two buttons.
     */
    public void showNoInternetDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_nointernet);
        dialog.setCancelable(false);
        Button btnyes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btnno = dialog.findViewById(R.id.dialog_conform_btn_no);
        // Both buttons do the same thing: close the dialog, then end the app's activities.
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // finishAffinity ends this activity and those below it in the task that share its
                // affinity, so the app cannot be used without a connection.
                finishAffinity();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });

        dialog.show();

    }

    /**
     * Reads the whole body at urlString as UTF-8 text, one list entry per line with line
     * terminators removed. It blocks on network I/O, so it must run off the main thread, as
     * onResume does. It returns an empty list for an empty body and null on any exception, such as
     * a malformed URL or a failed connection, so callers must check for null.
     */
    public List<String> readLinesFromUrl(String urlString) {
        List<String> lines = new ArrayList<>();
        // try-with-resources closes the connection's input stream, which the reader wraps, on both
        // the success and the failure path.
        try (InputStream inputStream = new URL(urlString).openConnection().getInputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The theme is chosen from the helper's answers and set before super.onCreate, so it is in
     * place before any layout of this activity or its subclasses is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeSelector = new utils.ActivityHelper(this);

        // Checks stop at the first match. If none match, the default AppTheme and colorPrimary are
        // used.
        if (themeSelector.isLapisLazuliTheme()) {
            setTheme(R.style.LapisLazuliTheme);
            // Window.setStatusBarColor and setNavigationBarColor exist only from API 21
            // (Lollipop), so on older devices only the style changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLapis));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLapis));
            }
        } else if (themeSelector.isGrulloTheme()) {
            setTheme(R.style.GrulloTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryGrullo));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryGrullo));
            }
        } else if (themeSelector.isEnglishVioletTheme()) {
            setTheme(R.style.EnglishVioletTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryEnglishViolet));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryEnglishViolet));
            }
        } else if (themeSelector.isGunmetalTheme()) {
            setTheme(R.style.GunmetalTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryGunmetal));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryGunmetal));
            }
        } else if (themeSelector.isOceanTheme()) {
            setTheme(R.style.OceanTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryOcean));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryOcean));
            }
        } else if (themeSelector.isWineTheme()) {
            setTheme(R.style.WineTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryWine));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryWine));
            }
        } else {
            themeSelector.isDefaultTheme();
            setTheme(R.style.AppTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }

        // Must stay after setTheme. Otherwise the manifest theme would apply to views built during
        // creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be created before the worker thread starts, because the UI-thread callback writes
        // through this field.
        preferenceService = new utils.PreferenceStore(this);

        // The check runs on every resume, so returning to the app without a connection also shows
        // the blocking dialog and no fetch is tried.
        if (!utils.AppUtils.isNetworkAvailable(this)) {
            showNoInternetDialog();
        } else {
            // A plain thread is used because Android rejects network reads on the main thread. The
            // thread is not tied to the activity lifecycle, so it can finish after the activity is
            // paused.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // final so the inner Runnable can capture the result, which may be null.
                    final List<String> lines = readLinesFromUrl(utils.AppState.configUrl);

                    // Parsing and preference writes are posted back to the main thread, so they
                    // run in order with other UI work.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // A null result (fetch failed), an empty body or a first line of fewer
                            // than seven fields skips every write, so values stored by an earlier
                            // run stay as they are.
                            if (lines != null && lines.size() > 0) {



                                // Logs the raw first line before any checks, so even a line that
                                // fails the field count shows up in logcat under the tag debugis.
                                Log.d("debugis", lines.get(0) + "");


                                // Only the first line is read. It holds seven "@"-separated
                                // fields. The first two are "::"-separated lists of seven entries
                                // each, and the rest are single values. For example,
                                // "b::i::n::r::o::rb::bs@B::I::N::R::O::RB::BS@d@a@s@2@sb" gives
                                // adx_first[2] = "n", admob[6] = "BS", decide = "d" and check_r0 =
                                // "2". Empty fields are kept, so an empty last field is stored as "".
                                String[] firstsplit= lines.get(0).split("@", -1);
                                // With fewer than seven fields the whole update is dropped. This
                                // return leaves only this Runnable; onResume has long since
                                // returned.
                                if (firstsplit.length < 7) {
                                    return;
                                }
                                //Adx
                                String[] adx_first =firstsplit[0].split("::", -1);
                                Log.d("ADX", adx_first.toString()+"");

                                //Admob
                                String[] admob =firstsplit[1].split("::", -1);
                                Log.d("ADMOB", admob.toString()+"");

                                //Decide
                                String decide = firstsplit[2] ;
                                Log.d("Decide", decide);

                               //Appopen
                                String appopen = firstsplit[3];
                                Log.d("INTER_APPOPEN", appopen);

                                //Splash_Exit
                                String splash_exit = firstsplit[4];
                                Log.d("Splash_Exit_Ads", splash_exit);
                                //Check_R0_N1_RN2_NR3
                                String check_r0 = firstsplit[5];
                                Log.d("Check_R0_N1_RN2_NR3", check_r0);

                               //SPLASH_BANNER
                                String banner = firstsplit[6];
                                Log.d("SPLASH_BANNER", banner);

                                if(adx_first.length >= 7){
                                    // List positions map to fixed keys: 0 banner, 1 interstitial,
                                    // 2 native, 3 rewarded, 4 app open, 5 rectangle banner, 6
                                    // splash banner. The ADMOB list below uses the same order. A
                                    // list of fewer than seven entries keeps the stored units.
                                    preferenceService.putString("ADX_banner",adx_first[0]);
                                    preferenceService.putString("ADX_interstitial",adx_first[1]);
                                    preferenceService.putString("ADX_native",adx_first[2]);
                                    preferenceService.putString("ADX_rewarded",adx_first[3]);
                                    preferenceService.putString("ADX_appopen",adx_first[4]);
                                    preferenceService.putString("ADX_rectangle_banner",adx_first[5]);
                                    preferenceService.putString("ADX_banner_splash",adx_first[6]);
                                }

                                // Same rule as the ADX list: these keys are written only when the
                                // second field has at least seven entries, and entries past the
                                // seventh are ignored.
                                if(admob.length >= 7){
                                    preferenceService.putString("ADMOB_banner",admob[0]);
                                    preferenceService.putString("ADMOB_interstitial",admob[1]);
                                    preferenceService.putString("ADMOB_native",admob[2]);
                                    preferenceService.putString("ADMOB_rewarded",admob[3]);
                                    preferenceService.putString("ADMOB_appopen",admob[4]);
                                    preferenceService.putString("ADMOB_rectangle_banner",admob[5]);
                                    preferenceService.putString("ADMOB_banner_splash",admob[6]);
                                }


                                 // The five single values are stored whatever the list lengths,
                                 // empty strings included.
                                 preferenceService.putString("decide",decide);
                                 preferenceService.putString("INTER_APPOPEN",appopen);
                                 preferenceService.putString("Splash_Exit_Ads",splash_exit);
                                 preferenceService.putString("Check_R0_N1_RN2_NR3",check_r0);
                                 preferenceService.putString("SPLASH_BANNER",banner);

                                // The per-screen letters are chosen from the value read back under
                                // the key just written. Each of the eight screen keys gets "n",
                                // "r" or "". For example, "2" gives SettingActivity "r" and
                                // StartActivity "n". A value outside 0 to 4, such as "7", matches
                                // no branch and leaves all eight screen keys as they were.
                                if(!preferenceService.getString("Check_R0_N1_RN2_NR3","").equalsIgnoreCase("0")){
                                    if(preferenceService.getString("Check_R0_N1_RN2_NR3","").equalsIgnoreCase("1")){
                                        //1 Normal native
                                        preferenceService.putString("SplashActivity_NativeAd_New","n");
                                        preferenceService.putString("RateExitActivity","n");
                                        preferenceService.putString("RoomTemperatureActivity","n");
                                        preferenceService.putString("AppAnalysisActivity","n");
                                        preferenceService.putString("SettingActivity","n");
                                        preferenceService.putString("StartActivity","n");
                                        preferenceService.putString("BoosterIsDoneActivity","n");
                                        preferenceService.putString("ExitDialog","n");
                                    }else if(preferenceService.getString("Check_R0_N1_RN2_NR3","").equalsIgnoreCase("2")){
                                        //2 Rectangle native, normal native on the last three screens
                                        preferenceService.putString("SplashActivity_NativeAd_New","r");
                                        preferenceService.putString("RateExitActivity","r");
                                        preferenceService.putString("RoomTemperatureActivity","r");
                                        preferenceService.putString("AppAnalysisActivity","r");
                                        preferenceService.putString("SettingActivity","r");
                                        preferenceService.putString("StartActivity","n");
                                        preferenceService.putString("BoosterIsDoneActivity","n");
                                        preferenceService.putString("ExitDialog","n");
                                    }else if(preferenceService.getString("Check_R0_N1_RN2_NR3","").equalsIgnoreCase("3")){
                                        //3 Normal native, rectangle native on the last three screens
                                        preferenceService.putString("SplashActivity_NativeAd_New","n");
                                        preferenceService.putString("RateExitActivity","n");
                                        preferenceService.putString("RoomTemperatureActivity","n");
                                        preferenceService.putString("AppAnalysisActivity","n");
                                        preferenceService.putString("SettingActivity","n");
                                        preferenceService.putString("StartActivity","r");
                                        preferenceService.putString("BoosterIsDoneActivity","r");
                                        preferenceService.putString("ExitDialog","r");
                                    }else if(preferenceService.getString("Check_R0_N1_RN2_NR3","").equalsIgnoreCase("4")){
                                        //4 None
                                        preferenceService.putString("SplashActivity_NativeAd_New","");
                                        preferenceService.putString("RateExitActivity","");
                                        preferenceService.putString("RoomTemperatureActivity","");
                                        preferenceService.putString("AppAnalysisActivity","");
                                        preferenceService.putString("SettingActivity","");
                                        preferenceService.putString("StartActivity","");
                                        preferenceService.putString("BoosterIsDoneActivity","");
                                        preferenceService.putString("ExitDialog","");
                                    }
                                }else{
                                    //0 Rectangle native
                                    preferenceService.putString("SplashActivity_NativeAd_New","r");
                                    preferenceService.putString("RateExitActivity","r");
                                    preferenceService.putString("RoomTemperatureActivity","r");
                                    preferenceService.putString("AppAnalysisActivity","r");
                                    preferenceService.putString("SettingActivity","r");
                                    preferenceService.putString("StartActivity","r");
                                    preferenceService.putString("BoosterIsDoneActivity","r");
                                    preferenceService.putString("ExitDialog","r");
                                }

                            }
                        }
                    });
                }
            }).start();
        }
    }

}
