/*
 * Builds the list of permission names still missing for a task type, optionally merged with extra
 * permission strings, and shows it in a warning banner. Every checkPermissions overload and its
 * three int-only aliases end in collectMissingPermissions, which hands the list to
 * showMissingPermissions. Tapping the visible banner runs requestPermissionsFromApp.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PermissionCheckActivity extends BaseActivity {

    /**
     * Passing null skips the extra-permission merge.
     */
    public void checkPermissions(int type) {
        collectMissingPermissions(type, (ArrayList)null);
    }

    public void checkPermissions(int type, ArrayList customAndAdditionalPermissions) {
        collectMissingPermissions(type, customAndAdditionalPermissions);
    }

    // Other names of checkPermissions
    public void setTaskId(int type) {
        checkPermissions(type);
    }

    public void setTaskType(int type) {
        checkPermissions(type);
    }

    public void setCurrentTaskType(int type) {
        checkPermissions(type);
    }

    /**
     * An extra permission is added only if it is not granted and its display name is not already
     * listed. For example, a mandatory [Camera] plus an ungranted extra named Camera stays
     * [Camera]. The list returned by getMissingPermissions is extended in place.
     */
    public void collectMissingPermissions(int type, ArrayList customAndAdditionalPermissions) {
        try {
            ArrayList mandatoryPermissionsList = PermissionHelper.getMissingPermissions(type);
            if (customAndAdditionalPermissions != null) {
                Iterator iterator = customAndAdditionalPermissions.iterator();

                while(iterator.hasNext()) {
                    String singlePermission = (String)iterator.next();
                    if (!PermissionHelper.isGranted(singlePermission)) {
                        String permissionName = PermissionHelper.getPermissionName(singlePermission);
                        if (!mandatoryPermissionsList.contains(permissionName)) {
                            mandatoryPermissionsList.add(permissionName);
                        }
                    }
                }
            }

            this.showMissingPermissions(mandatoryPermissionsList);
        } catch (Exception e) {
            AppCore.handleException(e);
        }

    }

    /**
     * If the layout has no banner, nothing happens. A list such as [Camera, Location] is shown as
     * the warning text, a blank line, the label and then "Camera, Location". The banner is made
     * visible even when its TextView is missing. An empty list hides the banner with GONE.
     */
    public final void showMissingPermissions(ArrayList missingPermissionsList) {
        LinearLayout layout_warning = (LinearLayout)this.findViewById(R.id.layout_permission_warning);
        if (layout_warning == null) {
            return;
        }

        if (!missingPermissionsList.isEmpty()) {
            TextView textViewWarning = (TextView)layout_warning.findViewById(R.id.essential_permission_message_textview);
            String missingPermissions = TextUtils.join(", ",  missingPermissionsList);
            if (textViewWarning != null && !missingPermissions.isEmpty()) {
                String message = this.getString( StringRes.permissionWarningText) + "\n\n" + this.getString( StringRes.permissionListLabel) + " " + missingPermissions;
                textViewWarning.setText(message);
            }

            layout_warning.setVisibility(View.VISIBLE);
            layout_warning.setOnClickListener((v) -> this.onPermissionWarningClick(v));
        } else {
            layout_warning.setVisibility(View.GONE);
        }

    }

    public final void onPermissionWarningClick(View v) {
        this.requestPermissionsFromApp();
    }

    /**
     * Checked in order: if isDroidAutomation() is true, the first REQUEST_PERMISSIONS intent is
     * started; otherwise, if the checked package is installed, the second intent is started;
     * otherwise a default dialog is shown. A launch failure goes to AppCore in the first case and
     * to a toast in the second.
     */
    public void requestPermissionsFromApp() {
        if (RateManager.getInstance().isDroidAutomation()) {
            try {
                Intent intent = new Intent("com.zendeno.droidautomation.REQUEST_PERMISSIONS");
                this.startActivity(intent);
            } catch (Exception e) {
                AppCore.handleException(e);
            }

        } else {
            if (PackageChecker.isPackageInstalled("com.zendeno.nfctasks")) {
                try {
                    Intent intent = new Intent("com.zendeno.nfctasks.REQUEST_PERMISSIONS");
                    this.startActivity(intent);
                } catch (Exception e) {
                    String message = this.getString( StringRes.permissionRequestFailed);
                    ToastUtils.showToastOnUiThread(this, message);
                }
            } else {
                DialogHelper.showDefaultSimpleDialog(this);
            }

        }
    }
}
