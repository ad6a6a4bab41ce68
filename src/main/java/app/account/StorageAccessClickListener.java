/*
 * Dialog button handler that saves an image of the fast-register dialog's main layout together
 * with the user name. Where the platform requires it, storage write permission is asked for first.
 */
package app.account;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import app.billing.AppHelper;

public class StorageAccessClickListener implements DialogInterface.OnClickListener {

   public final FastRegisterConfirmDialog dialog;

   public StorageAccessClickListener(FastRegisterConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      Activity activity = this.dialog.activity;
      View view = this.dialog.rootView.findViewById(AppHelper.getResourceId(activity, "id","layout_main"));
      String userName = FastRegisterConfirmDialog.getUsername(this.dialog);
      // The activity, view and name are put into shared static fields before either branch, so
      // they hold the same values whether the save runs now or after the permission request.
      AppHelper.pendingActivity = activity;
      AppHelper.pendingView = view;
      AppHelper.pendingUserName = userName;
      // Below API 23, permissions are granted at install, so the save runs directly.
      if (Build.VERSION.SDK_INT >= 23) {
         // Any result but granted asks the user.
         if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 10009 identifies this request in the permission result.
            AppHelper.requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10009);
         } else {
            AppHelper.saveViewImage(activity, view, userName);
         }
      } else {
         AppHelper.saveViewImage(activity, view, userName);
      }

   }
}
