/*
 * Base class for the app's activities. It keeps DialogUtil pointed at the live activity, pins text
 * to a font scale of 1.0 whatever the device setting, and applies the dark or light theme from
 * AppPreferences. Both onCreate and onResume set the DialogUtil context, so the activity that
 * resumed last holds it; onDestroy clears it for this activity.
 */
package au.com.daltatia.ui.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import au.com.daltatia.R;
import au.com.daltatia.util.DialogUtil;

import unnamed.AppPreferences;
import unnamed.Logger;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Override device font scaling
     */
    public void resetFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // With fontScale fixed at 1.0, scaledDensity equals density, so sp sizes render like dp;
        // at a density of 3.0, 14sp text is 42 pixels.
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    public void hideKeyboard() {
        // Does nothing when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getCurrentFocus().clearFocus();
        }
    }
    
   @Override
    public void onCreate(Bundle savedInstanceState) {

       // Set the context of the DialogUtil class upon entry to this activity
        DialogUtil.setContext(this);

        super.onCreate(savedInstanceState);

        resetFontScale();

	   // The theme preference is read again on every create and resume, so the choice follows the
	   // current setting.
	   if (AppPreferences.isDarkTheme()) {
		   setTheme(R.style.AppThemeDark);
	   }
	   else setTheme(R.style.AppTheme);
   }
   
   @Override
   public void onDestroy() {
       super.onDestroy();
       Logger.debug("app.example", "DestroyContext()");
       DialogUtil.clearContext(this);
   }
   
   @Override
   public void onResume() {
      super.onResume();
      
      // Reset the context of the DialogUtil class upon entry to this activity
      DialogUtil.setContext(this);
      Logger.debug("app.example", "SetContext(" + getBaseContext().toString() + ")");
	  
	  if (AppPreferences.isDarkTheme()) {
		   setTheme(R.style.AppThemeDark);
	  }
	  else setTheme(R.style.AppTheme);
   }
}
