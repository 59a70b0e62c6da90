// Stand-in for Google Analytics (play-services-analytics): sends nothing; it keeps what it is
// given so that it can be read back.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        copy.put("&cd", screenName);
        copy.put("&tid", trackingId);
        sentHits.add(copy);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
