/*
 * Clears the password input of a LoginUserListView whenever the watched account text changes; the
 * two earlier TextWatcher callbacks do nothing.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;

public class AccountTextWatcher implements TextWatcher {

   /**
    * The view whose password input afterTextChanged clears; set once in the constructor.
    */
   public final LoginUserListView listView;

   public AccountTextWatcher(LoginUserListView listView) {
      this.listView = listView;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable s) {
      // A saved password belongs to the name it was saved with, so editing the name clears it.
      LoginUserListView.getPasswordInput(this.listView).setText("");
   }
}
