/*
 * When the name field gains focus, the list view is registered as its back-key handler, so a back
 * press while typing still reaches that view's onBackPressed.
 */
package app.account;

import android.view.View;

public class AccountFocusListener implements View.OnFocusChangeListener {

   public final LoginUserListView listView;

   public AccountFocusListener(LoginUserListView listView) {
      this.listView = listView;
   }

   @Override
   public void onFocusChange(View view, boolean focus) {
      if (focus) {
         this.listView.setBackKeyListener(LoginUserListView.getNameInput(this.listView), this.listView);
      }

   }
}
