/*
 * A mutable record for one app row, filled by RunningAppHelper and shown by AppListAdapter. Unset
 * fields keep Java defaults: null, false and 0.
 */
package running;

import android.graphics.drawable.Drawable;

/** One app on the boosting list. */
public class AppItem {
    public String packageName;
    public String label;
    public Drawable icon;
    public boolean selected;
    /** Process or task id, where the app was found through one. */
    public int id;
}
