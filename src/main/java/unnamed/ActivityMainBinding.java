/*
 * Inflates activity_main and keeps its toolbar and bottom navigation view as fields, each found
 * once by id when the binding is made.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import au.com.daltatia.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The views of activity_main that MainActivity uses.
 */
public final class ActivityMainBinding {
    private final View root;
    public final Toolbar toolbar;
    public final BottomNavigationView bottomNavView;

    private ActivityMainBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.bottomNavView = root.findViewById(R.id.bottomNavView);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the caller attaches getRoot(), for example with
        // setContentView.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }
}
