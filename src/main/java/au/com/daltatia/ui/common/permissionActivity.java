/*
 * On creation, this activity shows its layout and, if any permission is not yet granted, asks for
 * storage, camera and coarse location in one request. The system answer comes back through
 * onRequestPermissionsResult, which matches the request code and shows a short toast.
 */
package au.com.daltatia.ui.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class permissionActivity extends AppCompatActivity {
    /**
     * Sent with the request and compared in the callback, so results for other codes show no
     * toast.
     */
    public int requestCode = 1001;

    /**
     * Returns true when context is null. Otherwise it returns false at the first permission not
     * granted.
     */
    public final boolean hasPermissions(Context context, String... permissions) {
        // Fails fast on a null array before any permission is checked.
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        if (context != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(au.com.daltatia.R.layout.activity_permission);
        // Asked together, so a single callback answers all four.
        String[] permissionList = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION"};
        // When all four are already granted, no dialog appears and no toast follows.
        if (!this.hasPermissions(this, permissionList)) {
            ActivityCompat.requestPermissions(this, permissionList, this.requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides the toast, and an empty result array shows "Denied".
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
