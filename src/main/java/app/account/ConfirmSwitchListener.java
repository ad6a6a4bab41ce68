/*
 * Dialog click handler that logs the confirmation and logs out through the owning user-center
 * view. The which argument is ignored, so any button wired to it does the same.
 */
package app.account;

import android.content.DialogInterface;
import android.util.Log;

public class ConfirmSwitchListener implements DialogInterface.OnClickListener {
    public final UserCenterView owner;

    public ConfirmSwitchListener(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("hw_userCenter", "确认更换当前账号");
        UserCenterView.performLogout(owner);
    }
}
