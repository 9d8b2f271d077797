/*
 * Application subclass that hands out one shared analytics tracker for the configured property,
 * creating it on first request.
 */
package com.dalvatra.pix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsPix extends Application {
    
    private static final String PROPERTY_ID = "UA-00000000-0";
    
    private Tracker mTracker;
    
    /**
     * Synchronized so that concurrent first calls cannot create two trackers.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(PROPERTY_ID);
        }
        return mTracker;
    }
}
