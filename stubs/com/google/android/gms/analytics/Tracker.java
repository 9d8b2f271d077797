/*
 * Stand-in for Google Analytics' tracker: keeps the screen name it is given and logs each hit
 * (tag "GAv4") with its tracking id and screen name instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("tid", trackingId);
        sent.put("cd", screenName);
        Log.i("GAv4", "hit " + sent);
    }
}
