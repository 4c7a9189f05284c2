/*
 * Defers first-fix tasks until a location exists. Tasks registered before any location arrives are
 * queued and then started on fresh threads when the first location comes in. Tasks registered
 * after that start at once.
 */
package com.draritix.paoqian.map;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

import java.util.LinkedList;

public class MyLocationOverlayProxy extends MyLocationOverlay {

    private Location mLocation;
    private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();

    public MyLocationOverlayProxy(Context context, MapView mapView)
    {
        super(context, mapView);
    }

    @Override
    public boolean runOnFirstFix(final Runnable runnable)
    {
        if (mLocation != null)
        {
        	new Thread(runnable).start();
            return true;
        }
        else
        {
            mRunOnFirstFix.addLast(runnable);
            return false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        // Each queued task gets its own thread, and the queue is cleared afterwards so no task
        // runs again on later location updates.
        for(Runnable runnable: mRunOnFirstFix){
        	new Thread(runnable).start();
        }
        mRunOnFirstFix.clear();
        super.onLocationChanged(location);
    }
}
