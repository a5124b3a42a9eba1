/*
 * Turns a list of AppItem into RecyclerView rows. onCreateViewHolder inflates item_running_app and
 * caches its icon and name views in an AppViewHolder, and onBindViewHolder fills a recycled holder
 * from the item at that position. The row count always follows apps.size().
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.temperature.checker.R;

import java.util.ArrayList;

import running.AppItem;

/** Shows each app of the boosting list as a row with its icon and label. */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private final Context context;
    private final ArrayList<AppItem> apps;

    /**
     * apps is kept by reference, not copied, so after the caller changes it RecyclerView must be
     * told through a notify call before the rows reflect it.
     */
    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params from the RecyclerView, while
        // attachToRoot is false because RecyclerView adds the row itself.
        View row = LayoutInflater.from(context).inflate(R.layout.item_running_app, parent, false);
        return new AppViewHolder(row);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppItem app = apps.get(position);
        // RunningAppHelper.loadApps never sets icon, so those items bind null and the ImageView
        // shows no image, replacing any icon left from the row's previous use.
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the two child views once per inflated row, so binding a reused row needs no search.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        AppViewHolder(View row) {
            super(row);
            icon = row.findViewById(R.id.app_icon);
            label = row.findViewById(R.id.app_name);
        }
    }
}
