/*
 * Builds a list of apps that were recently used or are running, shows them, and lets the user stop
 * the selected ones; it also decides whether to show a banner ad. onCreate installs a main-thread
 * handler and then calls initViews, which starts LoadRunningAppsTask. The task fills the static
 * runningApps list off the main thread and sends message 0 to the handler, which then binds the
 * list to the RecyclerView. Tapping the cooldown button calls killBackgroundApps, which stops and
 * removes the selected entries, stores a count message in RunningAppHelper.killedMessage and opens
 * BoosterIsDoneActivity. onResume checks RemoteConfig and stored preferences each time to show or
 * hide the ad layout.
 */
package com.valnetor.temperature.checker.Activitys;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.valnetor.temperature.checker.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import adapters.AppListAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import config.RemoteConfig;
import running.AppItem;
import running.RunningAppHelper;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;

/**
 * Handles its own clicks, so the cooldown button's listener is the activity itself and onClick
 * tells sources apart by view ID.
 */
public class BoostingApplicationActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Kept so the running load task stays reachable from the activity; a new one is created and
     * started in each initViews call.
     */
    LoadRunningAppsTask loadTask;
    RecyclerView appsRecyclerView;
    AppListAdapter appsAdapter;
    ActivityManager activityManager;
    /**
     * Filled inside the background task and used only there to query running services, tasks and
     * processes.
     */
    ActivityManager runningActivityManager;
    ImageButton cooldownButton;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Set in the background task and reused there to look up labels and icons for each package.
     */
    PackageManager packateManager;
    PackageInfo packageInfo;
    String appLabel;
    String topPackageName;
    /**
     * Reassigned for every candidate the task checks; only the ones that pass the filters reach
     * runningApps.
     */
    AppItem currentApp;
    PreferenceStore preferences;
    RelativeLayout adLayout;
    AdManagerAdRequest adxRequest;
    AdRequest adRequest;

    /**
     * Static, so it outlives this activity instance. The background task writes it and the main
     * thread reads it in the handler and in killBackgroundApps, which also removes entries.
     */
    public static ArrayList<AppItem> runningApps = new ArrayList<>();
    /**
     * onCreate replaces this with a handler that has a callback, before the load task starts.
     */
    private Handler messageHandler = new Handler();

    /**
     * Ads are considered only when the remote flag REMOVE_ADS is false and a network connection
     * exists. Otherwise the ad layout is hidden, so offline users see no empty banner space.
     */
    private void decideAds() {
        if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false) && AppUtils.isNetworkAvailable(BoostingApplicationActivity.this)) {
            loadAdsForStoreUsers();
        } else {
            hideAdLayout();
        }
    }

    /**
     * A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true and the stored
     * "Check_R0_N1_RN2_NR3" value is not "5". If the value is "5", the layout is neither shown nor
     * hidden here.
     */
    private void loadAdsForStoreUsers() {
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5"))
            {
                loadBannerAd();
            }
        } else {
            hideAdLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to PhoneTempractureActivity and closes this screen instead of popping the back
        // stack.
        openPhoneTemperature();
    }
    private void startBoosterDoneActivity()
    {
        startActivity(new Intent(BoostingApplicationActivity.this,BoosterIsDoneActivity.class));
        // Finishing before the transition call drops this screen from the back stack, so back from
        // the done screen doesn't return to the stale list.
        finish();
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
    }
    /**
     * Looks the layout up again each time instead of relying on the field, because this can run
     * before any banner code has set it.
     */
    private void hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Skips the banner when the stored "Check_R0_N1_RN2_NR3" value is "4". Any exception while
     * building the ad is caught and printed, so ad errors never abort onResume.
     */
    private void loadBannerAd() {
        try {
            if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4"))
            {
                createBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "decide" preference picks the network: "0", which is also the default when the key is
     * absent, builds an Ad Manager view with the ADX_banner unit ID; any other value builds an
     * AdMob view with ADMOB_banner. Both fill the width and wrap their height.
     */
    private void createBannerAd() {
        BaseAdView adView;
        RelativeLayout.LayoutParams params;

        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) //ADX
        {
            adxRequest = new AdManagerAdRequest.Builder().build();
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            // Clears any banner from an earlier onResume, so repeated resumes replace the ad
            // instead of stacking several.
            adLayout.removeAllViews();
            adView = new AdManagerAdView(BoostingApplicationActivity.this);
            adView.setAdSize(getAdaptiveBannerSize());
            adView.setAdUnitId(preferences.getString("ADX_banner", ""));
            ((AdManagerAdView)adView).loadAd(adxRequest);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else //ADMOB
        {
            adRequest = new AdRequest.Builder().build();
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            adView = new AdView(BoostingApplicationActivity.this);
            adView.setAdSize(getAdaptiveBannerSize());
            adView.setAdUnitId(preferences.getString("ADMOB_banner", ""));
            adView.loadAd(adRequest);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.addView(adView, params);
    }
    /**
     * Converts the screen width from pixels to density-independent pixels, the unit the anchored
     * adaptive banner API expects, and gets a size for the current orientation.
     */
    private AdSize getAdaptiveBannerSize() {
        com.google.android.gms.ads.AdSize adSize;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates. For example, 1080 px at density 3.0 gives 360 dp, and 1080 px at
        // density 2.625 gives 411.43, which becomes 411.
        int adWidth = (int) (widthPixels / density);

        adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        return adSize;
    }

    private void openPhoneTemperature()
    {
        Intent intent = new Intent(getApplicationContext(), PhoneTempractureActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void initViews()
    {
        loadingIndicator = findViewById(R.id.av_loadinga);
        appsRecyclerView = findViewById(R.id.overheatingapps_running_recyclerview);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter content
        // changes.
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Starts hidden; onPreExecute shows the indicator once the task begins.
        loadingIndicator.setVisibility(View.GONE);
        cooldownButton = findViewById(R.id.overheatingapps_fab_btn_cooldown);

        loadTask = new LoadRunningAppsTask();
        // Starts the list scan off the main thread; onPreExecute runs on the main thread first.
        loadTask.execute();

        cooldownButton.setOnClickListener(this);

    }


    /**
     * Runs on the main thread from the cooldown click and changes the shared static list directly.
     * The list is rebound only when entries remain, and the screen then finishes either way.
     */
    protected void killBackgroundApps()
    {
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only selected entries are killed and counted; unselected ones stay on the list. For
        // example, 7 selected entries give "7 Apps killed...".
        int appsKilled = 0;

        int i = 0;
        // The index moves forward only when nothing is removed, because remove(i) shifts the next
        // entry into slot i. For [A selected, B selected, C]: A is removed at 0, B moves to 0 and
        // is removed, C moves to 0 and is kept, i becomes 1 and the loop ends with 2 killed.
        while (i < runningApps.size())
        {
            if (runningApps.get(i).selected) {
                // When the service is missing, the entry is still removed and counted, so the
                // message counts removals rather than confirmed kills.
                if (activityManager != null) {
                    activityManager.killBackgroundProcesses(runningApps.get(i).packageName);
                }
                runningApps.remove(i);
                appsKilled++;
            }
            else
            {
                i = i + 1;
            }
        }

        // Stored in a static field on RunningAppHelper instead of being passed through the Intent.
        RunningAppHelper.killedMessage = appsKilled + " Apps killed...";
        if (runningApps.size() > 0)
        {
            appsAdapter = new AppListAdapter(BoostingApplicationActivity.this,runningApps);
            appsRecyclerView.setAdapter(appsAdapter);
        }
        else
        {
            appsRecyclerView.setVisibility(View.GONE);
        }

      startBoosterDoneActivity();

    }


    /**
     * The null check covers calls before initViews has found the view. The view is set to GONE and
     * the indicator's own hide() is also called.
     */
    public void hideLoadingIndicator() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
            loadingIndicator.hide();

        }
    }

    public void showLoadingIndicator() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }

    }

    @Override
    public void onClick(View v) {

        // Only the cooldown button is matched; clicks from any other view do nothing.
        switch (v.getId())
        {
            case R.id.overheatingapps_fab_btn_cooldown:
             killBackgroundApps();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boosting_application);

        // Sets a shared flag in AppState when this screen is created; nothing here clears it.
        AppState.boostingScreenOpened = true;
        preferences = new PreferenceStore(this);

        // Created on the main thread, so the callback runs there. That lets the background task
        // change views only by sending messages.
        messageHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                // Every message except -1 refreshes the list and hides the loader
                if (msg.what != -1) {
                    Log.e("Running Apps ::", String.valueOf(runningApps.size()));

                    // A non-empty list shows the cooldown button and binds a new adapter. An empty
                    // list hides both the button and the list, so there is nothing to tap.
                    if (runningApps.size() > 0) {
                        cooldownButton.setVisibility(View.VISIBLE);

                        appsAdapter = new AppListAdapter(getApplicationContext(), runningApps);
                        appsRecyclerView.setAdapter(appsAdapter);
                        // Only logs the summed memory of the listed entries; its return value is
                        // not used.
                        logTotalMemoryUsage();
                    } else {
                        cooldownButton.setVisibility(View.GONE);
                        appsRecyclerView.setVisibility(View.GONE);
                    }

                    hideLoadingIndicator();
                }
                // Returning false lets the Handler also call its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
        // Set up after the handler, since the load task started here reports through it.
        initViews();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            decideAds();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Collects each entry's id into a pid array, asks ActivityManager for per-process memory, and
     * logs the sum of total PSS in kilobytes. It always returns 0, and any exception is printed
     * and swallowed.
     */
    public int logTotalMemoryUsage() {
        try {
            ActivityManager m = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int[] pids = new int[runningApps.size()];
            for (int i = 0; i < runningApps.size(); i++) {
                pids[i] = runningApps.get(i).id;
            }
            Debug.MemoryInfo memoryInfoArray[] = m.getProcessMemoryInfo(pids);
            int totalPss = 0;
            for (Debug.MemoryInfo memoryInfo : memoryInfoArray) {
                totalPss += memoryInfo.getTotalPss();
            }
            Log.e("Process Memory :", String.valueOf(totalPss));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    /**
     * The background worker. onPreExecute shows the loader, doInBackground rebuilds runningApps
     * and signals the handler, and onPostExecute adds nothing.
     */
    public class LoadRunningAppsTask extends AsyncTask<String, Void, String>
    {
        @Override
        public String doInBackground(String... params)
        {
            // Clears the list first, so running the task again rebuilds it instead of adding
            // duplicates.
            runningApps.clear();


            runningActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            packateManager = getPackageManager();

            // Fills RunningAppHelper.cachedApps, which the filters below count against; this has
            // to run before the loops.
            RunningAppHelper.loadApps(getApplicationContext());
            int totalCacheApps = RunningAppHelper.cachedApps.size();

            // From API 21 (Lollipop) on, candidates come from usage statistics. Below it, they
            // come from running processes and tasks.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                try {

                    UsageStatsManager usageStatsManager = (UsageStatsManager)getSystemService(USAGE_STATS_SERVICE);
                    long queryEndTime = java.lang.System.currentTimeMillis();
                    Calendar cal = Calendar.getInstance();
                    // The window starts two days ago and ends now, queried with yearly buckets.
                    cal.add(Calendar.DAY_OF_MONTH, -2);

                    // Querying usage stats can throw SecurityException, which the catch below
                    // logs. Then the list stays empty and message 0 is still sent.
                    List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, cal.getTimeInMillis(), queryEndTime);

                    List<ActivityManager.RunningServiceInfo> runningForegroundServices = runningActivityManager.getRunningServices(50);
                    List<ActivityManager.RunningTaskInfo> runningTaskInfo = runningActivityManager.getRunningTasks(50);

                    Log.e("runningProcesses2size",""+usageStatsList.size());

                    for (int i=0;i < usageStatsList.size();i++)
                    {
                        UsageStats usageStats = usageStatsList.get(i);
                        currentApp = new AppItem();
                        packageInfo = null;

                        Log.e("totalTime",""+usageStats.getTotalTimeInForeground());

                        String key = usageStats.getPackageName();
                        long totalTimeInForeground = usageStats.getTotalTimeInForeground();

                        try {
                            packageInfo = getPackageManager().getPackageInfo(key, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Skips names that are not installed packages (getPackageInfo threw) and
                        // this app itself.
                        if (packageInfo != null && !key.equalsIgnoreCase(getPackageName()))
                        {

                            currentApp.packageName = key;
                            // A NameNotFoundException here goes to the outer catch, which ends the
                            // whole loop, so later usage entries are not checked.
                            appLabel = String.valueOf(packateManager.getApplicationLabel(packateManager.getApplicationInfo(key, 0)));
                            currentApp.label = appLabel;
                            currentApp.icon = packateManager.getApplicationIcon(packateManager.getApplicationInfo(key, 0));

                            // An entry is kept only when this key occurs exactly once in the
                            // cached launchable apps, and only if its foreground time is over
                            // 100000 ms (100 s).
                            int countFromCache = RunningAppHelper.countMatchesInCache(RunningAppHelper.cachedApps, key);
                            // selected is set before the time test. For example, a single cache
                            // match with 250000 ms in the foreground is added; the same match with
                            // 90000 ms is dropped.
                            if (countFromCache == 1) {
                                currentApp.selected = true;
                                if (totalTimeInForeground > 100000)
                                {
                                    runningApps.add(currentApp);
                                }
                            }
                        }

                    }

                }
                catch (SecurityException se)
                {
                    Log.e("exception",""+se);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                    // Below API 21, every running process whose name resolves to an installed
                    // package, other than this app, is added and selected, with its pid as the id.
                    // No cache filter applies here.
                    List<ActivityManager.RunningTaskInfo> runningTaskInfo = runningActivityManager.getRunningTasks(50);
                    final List<ActivityManager.RunningAppProcessInfo> runningProcesses = runningActivityManager.getRunningAppProcesses();
                    if (runningProcesses != null)
                    {
                        for (int i=0;i < runningProcesses.size();i++)
                        {
                            ActivityManager.RunningAppProcessInfo processInfo = runningProcesses.get(i);
                            currentApp = new AppItem();
                            packageInfo = null;

                            // The process name is trimmed and used directly as a package name, so
                            // processes whose names are not package names fail the lookup and are
                            // skipped.
                            String key = processInfo.processName.trim();
                            try {
                                packageInfo = getPackageManager().getPackageInfo(key, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                try {
                                    e.printStackTrace();

                                } catch (Exception ex) {
                                    messageHandler.sendMessage(messageHandler.obtainMessage(99));
                                    ex.printStackTrace();
                                }
                            }
                            if (packageInfo != null && !processInfo.processName.equalsIgnoreCase(getPackageName())) {
                                currentApp.packageName = key;
                                currentApp.id = processInfo.pid;
                                try {
                                    currentApp.label = String.valueOf(packateManager.getApplicationLabel(packateManager.getApplicationInfo(key, 0)));
                                    currentApp.icon = packateManager.getApplicationIcon(packateManager.getApplicationInfo(key, 0));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                    // selected is set even when the label or icon lookup failed,
                                    // so such an entry can appear without them.
                                    currentApp.selected = true;
                                    runningApps.add(currentApp);
                            }
                        }
                    }

                    if (runningTaskInfo != null)
                    {
                        // Adds foreground tasks that the process loop did not already list. The id
                        // here is the task id, not a process id.
                        for (int taskCount = 0; taskCount < runningTaskInfo.size(); taskCount++)
                        {
                            ActivityManager.RunningTaskInfo info = runningTaskInfo.get(taskCount);
                            packageInfo = null;
                            try {
                                packageInfo = getPackageManager().getPackageInfo(info.topActivity.getPackageName(), 0);
                            } catch (final PackageManager.NameNotFoundException ignored) { ignored.printStackTrace();
                            }

                            if (packageInfo != null && !info.topActivity.getPackageName().equalsIgnoreCase(getPackageName()))
                            {
                                currentApp = new AppItem();
                                currentApp.id = info.id;
                                topPackageName = info.topActivity.getPackageName();
                                currentApp.packageName = topPackageName;
                                try {
                                    currentApp.icon = packateManager.getApplicationIcon(packateManager.getApplicationInfo(runningTaskInfo.get(taskCount).topActivity.getPackageName(), 0));
                                    currentApp.label = String.valueOf(packateManager.getApplicationLabel(packateManager.getApplicationInfo(runningTaskInfo.get(taskCount).topActivity.getPackageName(), 0)));

                                    // A task entry is added only when its top package occurs
                                    // exactly once in cachedApps and is not yet in runningApps.
                                    int countFromCache =  RunningAppHelper.countMatchesInCache(RunningAppHelper.cachedApps,info.topActivity.getPackageName());
                                    if (countFromCache == 1)
                                    {
                                        // Counts against runningApps, which the process loop has
                                        // already filled, so a package found there is not added
                                        // twice.
                                        if (RunningAppHelper.countMatchesInCache(runningApps, topPackageName) == 0)
                                        {
                                            Thread.sleep(50);
                                            currentApp.selected = true;
                                            runningApps.add(currentApp);
                                        }
                                    }

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        try
                        {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
            }

            // Sent after either branch, even when exceptions were caught, so the handler always
            // refreshes the list and hides the loader. Any value other than -1 would do the same.
            messageHandler.sendMessage(messageHandler.obtainMessage(0));

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loader is visible while the
            // scan runs.
            showLoadingIndicator();
        }
    }
}
