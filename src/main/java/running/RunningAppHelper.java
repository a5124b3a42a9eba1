/*
 * loadApps asks the PackageManager for every activity that answers the launcher intent and keeps
 * one AppItem per package. It then swaps the finished list into the static cachedApps, which any
 * screen can read. countMatchesInCache is the lookup that does that de-duplication.
 */
package running;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * The cache of installed apps a person launches (those with a launcher activity), against which
 * the boosting screen checks the recently used packages, and the message the booster-done screen
 * shows after the boost.
 */
public final class RunningAppHelper {
    public static ArrayList<AppItem> cachedApps = new ArrayList<>();
    /** For example "2 Apps killed...". */
    public static String killedMessage = "";

    private RunningAppHelper() {
    }

    /** Rebuilds cachedApps: one entry per package with a launcher activity. */
    public static void loadApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppItem> apps = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // A package with several launcher activities is added once, with the label of
            // whichever activity the query returned first. icon, selected and id stay at their
            // defaults.
            if (countMatchesInCache(apps, packageName) == 0) {
                AppItem item = new AppItem();
                item.packageName = packageName;
                item.label = String.valueOf(info.loadLabel(packageManager));
                apps.add(item);
            }
        }
        // The list is built aside and assigned at the end, so no reader ever sees it half filled.
        // Code still holding the old list keeps the old entries.
        cachedApps = apps;
    }

    /** How many entries of cache are for packageName. */
    public static int countMatchesInCache(ArrayList<AppItem> cache, String packageName) {
        int count = 0;
        for (AppItem item : cache) {
            if (packageName.equals(item.packageName)) {
                count++;
            }
        }
        return count;
    }
}
