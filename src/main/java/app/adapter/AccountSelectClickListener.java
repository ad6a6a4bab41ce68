/*
 * Handles a tap on an account name in the dropdown. It resolves the account at the bound position,
 * resets the login view's arrow icon and dismisses the account popup. It then copies the account's
 * user name and password into the login input fields.
 */
package app.adapter;

import app.account.LoginUserListView;
import app.billing.AppHelper;

import android.view.View;

import com.abc.def.model.UserAccount;

/**
 * Item text click → select the account (fill input fields).
 */
public class AccountSelectClickListener implements View.OnClickListener {

    public final AccountAdapter adapter;
    public final int position;

    public AccountSelectClickListener(AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // selectListener must actually be a LoginUserListView, or the cast below throws.
        AccountAdapter.DropdownListener dropdown = AccountAdapter.getSelectListener(adapter);
        // The position was captured when the row was bound; if the list has shrunk since then, get
        // throws IndexOutOfBoundsException.
        UserAccount account = AccountAdapter.getAccounts(adapter).get(position);
        LoginUserListView loginView = (LoginUserListView) dropdown;
        loginView.arrowIcon.setBackgroundResource(AppHelper.getResourceId(loginView.activity, "drawable", "mht_arrow_down"));
        loginView.accountPopup.dismiss();
        loginView.nameInput.setText(account.getUserName());
        loginView.passwordInput.setText(account.getPassWord());
    }
}
