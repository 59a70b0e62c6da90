package au.com.daltatia.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import unnamed.Guards;

public final class permissionActivity extends AppCompatActivity {
    public int requestCode = 1001;

    /**
     * Returns true when context is null. Otherwise it returns false at the first permission not
     * granted, since 0 is PackageManager.PERMISSION_GRANTED.
     */
    public final boolean hasPermissions(Context context, String... permissions) {
        Guards.checkParameterNotNull(permissions, "permissions");
        if (context != null) {
            String[] permissionArray = permissions;
            int count = permissions.length;

            for (int index = 0; index < count; ++index) {
                String permission = permissionArray[index];
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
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
        String[] permissionList = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION"};
        // Asks for all four permissions again when any one of them is missing.
        if (!this.hasPermissions(this, Arrays.copyOf(permissionList, permissionList.length))) {
            ActivityCompat.requestPermissions(this, permissionList, this.requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Guards.checkParameterNotNull(permissions, "permissions");
        Guards.checkParameterNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the initial value of the requestCode field. Only the first result decides the
        // toast, and an empty result array shows "Denied".
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
