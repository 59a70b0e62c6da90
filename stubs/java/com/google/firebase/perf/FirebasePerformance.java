// Stand-in for Firebase (Performance Monitoring): sends nothing; it keeps what it is given so that it can be read back.
package com.google.firebase.perf;

public class FirebasePerformance {
    private static FirebasePerformance instance;
    private boolean collectionEnabled;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isPerformanceCollectionEnabled() {
        return collectionEnabled;
    }
}
