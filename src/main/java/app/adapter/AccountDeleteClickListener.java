package app.adapter;

import app.account.LoginUserListView;

import android.view.View;

import com.abc.def.model.UserAccount;

/**
 * Item delete button click → pass the account to the login view.
 */
public class AccountDeleteClickListener implements View.OnClickListener {

    public final AccountAdapter adapter;
    public final int position;

    public AccountDeleteClickListener(AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The delete listener must be a LoginUserListView. The delete button passes it the account
        // through onAccountDeleted.
        AccountAdapter.AccountDeleteListener deleteListener = AccountAdapter.getDeleteListener(adapter);
        // position is captured when the row is bound, so it must still index the current list.
        UserAccount account = AccountAdapter.getAccounts(adapter).get(position);
        ((LoginUserListView) deleteListener).onAccountDeleted(account);
    }
}
