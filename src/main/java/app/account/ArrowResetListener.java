/*
 * Turns the account arrow back to its down-pointing drawable whenever the dropdown popup of the
 * account list is dismissed.
 */
package app.account;

import android.widget.PopupWindow;

import app.billing.AppHelper;

public class ArrowResetListener implements PopupWindow.OnDismissListener {

   public final LoginUserListView listView;

   public ArrowResetListener(LoginUserListView listView) {
      this.listView = listView;
   }

   @Override
   public void onDismiss() {
      LoginUserListView.getArrowView(this.listView).setBackgroundResource(AppHelper.getResourceId(this.listView.activity, "drawable", "mht_arrow_down"));
   }
}
