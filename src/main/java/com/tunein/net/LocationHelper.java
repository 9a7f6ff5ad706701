package com.tunein.net;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zentalia.tunein.TuneInManager;

/**
 * Where the phone is, for TuneIn's local stations: the newest last-known location of the
 * phone's location providers, or null (no location permission, or none known).
 */
public class LocationHelper {
    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    public Location getLastLocation() {
        Context context = TuneInManager.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission
                return null;
            }
        }
        return best;
    }
}
