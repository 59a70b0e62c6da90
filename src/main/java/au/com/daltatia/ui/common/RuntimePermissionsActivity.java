/*
 * Base activity that turns a runtime permission result into either a call to the subclass's
 * onPermissionGranted or a dialog leading to the app's page in system settings. A result counts as
 * granted only when every entry in grantResults is granted. permissionResults is created in
 * onCreate, and requiredPermissions is one static array of the two storage permissions, shared by
 * all subclasses.
 */
package au.com.daltatia.ui.common;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import unnamed.Logger;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public SparseIntArray permissionResults;

    public static String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionResults = new SparseIntArray();
    }

    /**
     * Receives the request code of the granted request, not a permission constant.
     */
    public abstract void onPermissionGranted(int permission);

    @Override
    public void onRequestPermissionsResult(

            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted: [0,0] gives 0, [0,-1] gives -1. An empty array, as after a cancelled
        // request, fails the length check and shows the dialog.
        int result = 0;
        for (int i : grantResults) {
            result += i;
        }
        if (grantResults.length > 0 && result == 0) {
            onPermissionGranted(requestCode);
            Logger.error("permission granted", "===>");
        } else {
            showPermissionDeniedDialog();
            Logger.error("permission deny", "===>");
        }
    }

    public final void showPermissionDeniedDialog() {
        var builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Permissions Required");
        builder.setMessage("This app needs permissions. Please allow permission from settings");
        builder.setPositiveButton(
                "Grant",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Grant opens this app's details page in system settings as a new task and
                        // shows a toast saying where to go; either button closes the dialog.
                        Intent in = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                        Toast.makeText(RuntimePermissionsActivity.this, "Go to Permissions to Grant Permission", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }


}
