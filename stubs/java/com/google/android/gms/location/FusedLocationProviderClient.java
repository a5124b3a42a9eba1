// Stand-in for the fused location client. getCurrentLocation answers at once with the
// LocationManager's last known fix (GPS provider first, then network provider; null when
// neither has one) as a completed play-services-tasks Task; a SecurityException (no location
// permission) becomes a failed Task. The priority and cancellation token are not used.
// The application context's LocationManager is read, so every caller sees the same one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * The Play services method obtains a fresh fix and may finish later; here the returned task is
     * already complete and can hold a stale or null cached fix.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            if (manager != null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            return Tasks.forResult(location);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
