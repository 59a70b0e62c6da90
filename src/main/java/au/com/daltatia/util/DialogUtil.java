package au.com.daltatia.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import au.com.daltatia.App;
import au.com.daltatia.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import unnamed.Callback;
import unnamed.Logger;

/**
 * Utility class for managing all App's dialogs.
 * Holds the context used for dialogs and tracks the progress dialogs shown.
 */
public abstract class DialogUtil
{
    /**
     * Held statically and replaced on each setContext; clearContext drops it only when the caller
     * passes the same instance.
     */
    public static Context appContext;

    // Stack to track displayed dialogs for proper management
    public static ArrayList dialogStack = new ArrayList();

    /**
     * Updates the context used for dialog operations.
     * This method should be called when switching activities to ensure dialogs
     * use the correct context.
     * @param context The context to use for dialog operations
     */
    public static void setContext(Context context) {
        // The last caller wins; the earlier context is replaced without dismissing the dialogs
        // shown on it.
        appContext = context;
    } //End of setContext() method.

    /**
     * Clears the context and dismisses all tracked dialogs.
     * This method should be called in onDestroy() to ensure proper cleanup.
     *
     * @param context The context being cleared (must match the current context to be cleared)
     */
    public static void clearContext(Context context) {
        // Reference comparison: a destroyed activity clearing after a newer one has called
        // setContext leaves the newer context and all dialogs untouched.
        if (appContext == context) {
            Logger.info("example.applog", "AppContext: Clearing context for " + (context != null ? context.getClass().getSimpleName() : "null"));
            appContext = null;
            dismissAllDialogs();
        } //End of if block.
    } //End of clearContext() method.

    /**
     * Checks if the current context is valid and ready for UI operations.
     *
     * @return true if the context is valid for UI operations, false otherwise
     */
    public static boolean isContextValid() {
        if (appContext == null) {
            return false;
        }
        // Only activities are checked for destroyed or finishing; any other non-null context is
        // treated as usable.
        if (appContext instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) appContext;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
      } //End of isContextValid() method.

      /**
      * Gets the current context.
      * This method should be used by other methods that need to access the context.
      *
      * @return The current context, or null if no context is set
      */
    public static Context getContext() {
        return appContext;
     } //End of getContext() method.

    /**
     * Returns the package name of the current context, or the default package name if no context is set.
     */
    public static String getPackageName() {
        if (getContext() != null) {
            return getContext().getPackageName();
        }
        // Used whenever no context is set, for example after clearContext.
        return "au.com.daltatia";
    } //End of getPackageName() method.

    /**
     * Shows a simple Android SDK progress dialog.
     */
    public synchronized static ProgressDialog showProgressDialog(final String message) {
        // Check if context is valid before attempting to show dialog
      if (!isContextValid()) {
            Logger.info("example.applog", "showProgressDialog: Context invalid, not showing dialog");
            // Callers must handle null, returned whenever the context is missing, destroyed or
            // finishing.
            return null; // Return null if context is invalid
      } //End of if block.
       // The newest tracked dialog is dismissed before a new one is pushed, so repeated calls
       // replace it rather than stacking visible dialogs.
       hideLastProgressDialog(); // Hide previous dialog if any
      ProgressDialog dialog = new ProgressDialog (getContext ()); // Use getContext() method
      dialog.setMessage (message);
      dialog.setCancelable (false); // Prevent user dismissal during operations

      // Wrap dialog.show() in try-catch to prevent crashes
      try {
            // Added before show() so the catch can take it off the stack again if show() throws.
            dialogStack.add (dialog); // Track the dialog
            dialog.show ();
      } catch (Exception e) {
            // Dialog failed to show (e.g., window token lost)
            Logger.error ("example.applog", "Failed to show progress dialog", e);
            dialogStack.remove (dialog); // Remove from stack
            App.reportExceptionWithMessage (e, "dialogStack show error - size=" + dialogStack.size () + ", context=" + (getContext () != null ? getContext ().getClass ().getSimpleName () : "null"));
      } //End of try/catch.
      return dialog;
    } //End of showProgressDialog() method.

    /**
     * Hides the last displayed progress dialog.
     */
    public synchronized static void hideLastProgressDialog () {
        // Pops the top of the stack; on an empty stack nothing happens.
        int size = dialogStack.size ();
        int pos = size - 1;
        if (size > 0) {
            // The cast holds because showProgressDialog is the only method here that adds to the
            // stack.
            Dialog dialog = (ProgressDialog) dialogStack.get (pos);
            // Removed before dismiss(), so even a dismiss that throws leaves the stack one
            // shorter.
            dialogStack.remove (pos);
            // Wrap dialog.dismiss() in try-catch to prevent crashes
            try {
                dialog.dismiss ();
            } catch (Exception e) {
                // Dialog dismiss failed - window may already be destroyed
                App.reportExceptionWithMessage (e, "hideProgressDialog(" + pos + "," + dialogStack.size () + ") - " + e.toString ());
            } //End of try/catch.
        } //End of if block.
    } //End of hideLastProgressDialog() method.

    /**
     * Dismisses all tracked dialogs.
     */
    public static synchronized void dismissAllDialogs() {
        // Walks from the top down so removing index x does not shift the indices still to visit.
        for (int x = dialogStack.size() - 1; x >= 0; x--) {
            try {
                ProgressDialog d = (ProgressDialog) dialogStack.get(x);
                // Removed before dismiss(), as in hideLastProgressDialog, so a dismiss that throws
                // leaves no stale entry behind.
                dialogStack.remove(x);
                d.dismiss();
                Logger.info("example.applog", "DIALOG DESTROY");
            } catch (Exception e) {
                // Ignore dialog dismissal as it may already be dismissed or invalid
            } //End of try/catch ignore.
        } //End of for loop.
     } //End of dismissAllDialogs() method.

    /**
     * Applies margins to the negative button of the dialog once it is shown.
     */
    public static void applyButtonMargins (AlertDialog alertDialog) {
        // Layout params are set in onShow because an AlertDialog's buttons exist only once it is
        // shown.
        alertDialog.setOnShowListener (new DialogInterface.OnShowListener () {
            @Override
            public void onShow (DialogInterface dialog) {
                View negativeButton = ((AlertDialog) dialog).getButton (DialogInterface.BUTTON_NEGATIVE);
                ViewGroup.MarginLayoutParams buttonLayoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The new params replace the old ones: 20 pixels left and right, width and height
                // wrapping content.
                buttonLayoutParams.setMargins (20, 0, 20, 0);
                negativeButton.setLayoutParams (buttonLayoutParams);
            } //End of onShow() method.
        }); //End of anonymous class.
    } //End of applyButtonMargins() method.

    public static String getString (int attr) {
        // Returns an empty string instead of throwing when no context is set.
        if (appContext == null) return ("");
        return (appContext.getResources ().getString (attr));
    } //End of getString() method.

    /**
     * Executes an operation asynchronously with a progress dialog shown on the UI thread.
     *
     * @param asyncCallback the {@link AsyncCallback} object that will run the operation
     * @param input the input to pass to the async callback
     */
    public static void executeAsync(AsyncCallback asyncCallback, final Object input) {
        final boolean showDialog;
        String message = null;

        // A Callback input chooses whether a dialog is shown and its text; any other input,
        // including null, gets a dialog with the default text.
        if (input instanceof Callback) {
            Callback callback = (Callback) input;
            showDialog = callback.isShowDialog();
            message = callback.getMessage();
          } else {
            showDialog = true; // Default to showing dialog
          } //End of else block.

        // A null message from the Callback also falls back to the default text.
        if (message == null) {
            message = getString(R.string.lbl_please_wait);
        }

        final String finalMessage = message;

        // runInBackground runs in doInBackground; onPostExecute, and so onResult, runs on the main
        // thread.
        final AsyncTask task = new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return asyncCallback.runInBackground();
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.info("example.applog", "end executeAsync(showDialog=" + showDialog + "," + finalMessage + ")");
                // Hidden before onResult, so a dialog that onResult itself shows is not the one
                // removed.
                if (showDialog) hideLastProgressDialog();
                asyncCallback.onResult(result);
            } //End of onPostExecute() method.
        }; //End of anonymous class.

        if (showDialog) {
            // Shown before execute(), so the dialog is on the stack before the task can finish and
            // pop it.
            showProgressDialog(message);
          } //End of if block.

        task.execute();
    } //End of executeAsync() method.

    /**
     * Shows a dialog asking the user to check their Internet connection with options to proceed or go to settings.
     */
    public static void showInternetDialog (final Context c) {
        // Check if context is valid before attempting to show dialog
        if (!isContextValid()) {
            Logger.info("example.applog", "showInternetDialog: Context invalid, not showing dialog");
            return;
        }

        hideLastProgressDialog(); // Hide the progress dialog before showing the Internet dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder (getContext ()); // Use getContext() method
        builder.setTitle (R.string.err_title_warning);
        builder.setMessage (R.string.err_internet_connection);

        builder.setPositiveButton ("OK", (dialog, which) -> {
            dialog.dismiss ();
        }); //End of anonymous callback.
        builder.setNegativeButton (R.string.lbl_settings, (dialog, which) -> {
            dialog.dismiss ();
            // Settings are opened with the passed context c, not the tracked one.
            c.startActivity (new Intent(Settings.ACTION_SETTINGS));
        }); //End of anonymous callback.
        
        try {
            // show() must come before getButton, which returns the button only once shown;
            // failures in either are logged and reported.
            AlertDialog alert = builder.create();
            alert.show();

            //Fix the margins.
            View positiveButton = alert.getButton (DialogInterface.BUTTON_POSITIVE);
            ViewGroup.MarginLayoutParams buttonLayoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left margin only, 20 pixels.
            buttonLayoutParams.setMargins (20, 0, 0, 0);
            positiveButton.setLayoutParams (buttonLayoutParams);
        } catch (Exception e) {
            Logger.error("example.applog", "Failed to show internet dialog", e);
            App.reportExceptionWithMessage(e, "showInternetDialog error");
        } //End of try/catch.
    } //End of showInternetDialog() method.

    /**
     * Show a simple alert to the user with an "OK" button to dismiss.
     *
     * @param message the text to show above the "OK" button
     */
    public static void showAlert (String message) {
        // Check if context is valid before attempting to show dialog
        if (!isContextValid()) {
            Logger.info("example.applog", "showAlert: Context invalid, not showing alert");
            return;
        }

        hideLastProgressDialog(); // Hide the progress dialog before showing the Alert dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder (getContext ()); // Use getContext() method
        // A null message is shown as the text "null" rather than failing.
        if (message == null) message = "null";
        // Not cancelable: only the OK button closes it.
        builder.setMessage(message)
                .setCancelable (false)
                .setPositiveButton ("OK", (dialog, id) -> dialog.cancel());

        try {
            builder.create ().show ();
        } catch (Exception e) {
            Logger.error("example.applog", "Failed to show alert dialog", e);
            App.reportExceptionWithMessage(e, "showAlert error - message=" + message);
        } //End of try/catch.
    } //End of showAlert() method.

    /**
    * Shows a simple alert to the user, then executes a callback after "OK" is clicked.
    *
    * @param message the text to show above the "OK" button
    * @param callback the callback to execute after the dialog is dismissed
    */
    public static void showAlertThen (String message, final Runnable callback) {
        // Check if context is valid before attempting to show dialog
        if (!isContextValid()) {
            Logger.info("example.applog", "showAlert: Context invalid, not showing alert");

            // Without a usable context the callback runs at once, so work that follows the alert
            // still happens.
            if (callback != null) {
                callback.run();
            } //End of if block.

            return;
        } //End of if block.

        hideLastProgressDialog(); // Hide the progress dialog before showing the Alert dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder (getContext ()); // Use getContext() method
        if (message == null) message = "null";
        builder.setMessage (message)
                .setCancelable (false)
                .setPositiveButton ("OK", (dialog, id) -> {
                    // User OK'd the message.
                    dialog.dismiss();

                    // Runs on the UI thread after the dialog is dismissed.
                    if (callback != null) {
                        callback.run ();
                    } //End of if block.
                }); //End of anonymous callback.

        try {
            builder.create ().show ();
        } catch (Exception e) {
            // Failed to show alert dialog - log and continue so callback still runs
            Logger.error("example.applog", "Failed to show alert dialog", e);
            App.reportExceptionWithMessage(e, "showAlert error - message=" + message);

            // Still run the callback even if dialog fails to show
            if (callback != null) {
                callback.run();
            }
        } //End of try/catch.
    } //End of showAlertThen() method.

    /**
     * Asynchronous method that processes callbacks in a background thread.
     * Used for operations that shouldn't block the UI thread.
     */
    public interface AsyncCallback
    {
      /**
       * Called on a background thread, so it must not touch views.
       */
      Object runInBackground();

      /**
       * Called on the main thread with the value runInBackground returned.
       */
      void onResult (Object payload);
   } //End of nested interface.
} //End of DialogUtil class.
