// Stand-in for Firebase (Crashlytics): sends nothing; it keeps what it is given so that it can be read back.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance lists log lines and exceptions in call order for reading back; the
 * collection flag is stored but never read.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private boolean collectionEnabled;
    private String userId;
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> recordedExceptions = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void log(String message) {
        logs.add(message);
    }

    public List<String> getLogs() {
        return logs;
    }

    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }

    public List<Throwable> getRecordedExceptions() {
        return recordedExceptions;
    }
}
