// Stand-in for easypermissions 1.x on the support library (pub.devrel.easypermissions.AppSettingsDialog):
// tells the user a permission is off and offers the app's system settings page.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    private final Activity activity;

    private AppSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("需要权限")
                .setMessage("没有所需的权限，应用可能无法正常使用。请在应用设置中打开权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started without a result, unlike the library, which opens settings so
                        // that onActivityResult later gets
                        // AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                }).show();
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this(fragment.getActivity());
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity);
        }
    }
}
