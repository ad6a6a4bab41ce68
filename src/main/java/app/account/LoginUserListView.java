/*
 * Account-and-password login screen added to the window manager and prefilled from stored accounts
 * of type 1. Stored accounts are loaded into accounts and filtered into accountList, which backs a
 * dropdown popup opened from the arrow. Deleting an entry there updates both lists and saves the
 * change. Submitting posts the typed name and password and leaves the result to
 * UserListLoginResponseCallback, which reaches the store through accountsOf. The other buttons
 * replace this view with the register, reset-password or chooser screen.
 */
package app.account;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.adapter.AccountAdapter;
import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;
import app.view.ViewUtils;
import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginUserListView extends BaseView implements View.OnClickListener, AccountAdapter.DropdownListener, AccountAdapter.AccountDeleteListener, BaseView.BackPressedListener 
{
	public EditText nameInput;
	public EditText passwordInput;
	public ImageView eyeIcon;
	public RelativeLayout accountLayout;
	public ImageView arrowIcon;
	/**
	 * Whether the password is shown as plain text; the eye button flips it.
	 */
	public boolean passwordVisible = false;

	public AccountAdapter adapter;
	/**
	 * Holds only the type 1 accounts from accounts; this is the list given to the adapter.
	 */
	public List<UserAccount> accountList = new ArrayList<>();
	public UserAccounts accounts;
	public PopupWindow accountPopup;
	/**
	 * Where this screen was opened from: 2 makes back only close it, and any other value returns
	 * to the chooser.
	 */
	public String source;

	public LoginUserListView(Activity activity, String source) {
		super(activity);
		this.activity = activity;
		this.source = source;

		// Accounts are loaded before the layout so that the first entry can fill the inputs.
		loadAccounts();

		if (rootView != null) {
			removeView();
		}
		rootView =
				LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_login_userlist"), null);
		bindTitleViews(rootView);

		hideBackButton();
		hideCloseButton();
		this.closeButton.setOnClickListener(this);

		nameInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "login_list_name"));
		passwordInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "login_list_pwd"));
		// Both fields are prefilled from the first type 1 account; with none stored, they stay
		// empty.
		if (accountList != null && accountList.size() != 0) {
			nameInput.setText(accountList.get(0).getUserName());
			passwordInput.setText(accountList.get(0).getPassWord());
		}
		// Whichever field gains focus takes over back-key handling, so back still reaches
		// onBackPressed while typing.
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		nameInput.setOnFocusChangeListener(new AccountFocusListener(this));
		nameInput.addTextChangedListener(new AccountTextWatcher(this));
		eyeIcon = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "input_pwd_eye"));
		eyeIcon.setOnClickListener(this);
		accountLayout = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "account_layout"));
		arrowIcon = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "input_arrow"));
		arrowIcon.setOnClickListener(this);

        ViewUtils.setClickListener(activity, "id", "submit_login_userlist", rootView, this);
        ViewUtils.setClickListener(activity, "id", "register", rootView, this);
        ViewUtils.setClickListener(activity, "id", "reset_pwd", rootView, this);
        ViewUtils.setClickListener(activity, "id", "login_other", rootView, this);

		setBackKeyListener(rootView, this);

		windowManager.addView(rootView, layoutParams);
	}

	/**
	 * These static accessors are used by the focus listeners, the popup dismiss listener and the
	 * login callback.
	 */
	public static EditText getPasswordInput(LoginUserListView view) {
		return view.passwordInput;
	}

	public static EditText getNameInput(LoginUserListView view) {
		return view.nameInput;
	}

	public static ImageView getArrowView(LoginUserListView view) {
		return view.arrowIcon;
	}

	public static UserAccounts accountsOf(LoginUserListView view) {
		return view.accounts;
	}

	/**
	 * Rereads the store and rebuilds accountList in place, so the same list object is kept;
	 * accounts of any other type are dropped.
	 */
	public final void loadAccounts() {
		accounts = AppHelper.getAccounts(activity);
		accountList.clear();
		if(accounts.size() > 0) {
			for (UserAccount userAccount : accounts.getAccounts()) {
				if (userAccount.getAccountType() == 1) {
					accountList.add(userAccount);
				}
			}
		}
	}
		@Override
	public void onClick(View v)
	{
		if (v.getId() == AppHelper.getResourceId(activity, "id", "title_close"))
		{
			removeView();
			LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
		}

		if (v.getId() == AppHelper.getResourceId(activity, "id", "input_arrow"))
		{
			// With no type 1 accounts, there is no dropdown.
			if (accountList.size() == 0) return;
			// The popup is built once, as wide as the measured account row, and then reused; later
			// clicks only show or dismiss it.
			if (accountPopup == null) {
				arrowIcon.setBackgroundResource(AppHelper.getResourceId(activity, "drawable", "mht_arrow_up"));
				View popup = LayoutInflater.from(activity).inflate(AppHelper.getResourceId(activity, "layout", "mht_input_selectlist"), null);
				ListView accountListView = popup.findViewById(AppHelper.getResourceId(activity, "id", "input_select_list"));
				adapter = new AccountAdapter(activity, accountList);
				adapter.selectListener = this;
				adapter.deleteListener = this;
				accountListView.setAdapter(adapter);
				accountPopup = new PopupWindow(popup, accountLayout.getMeasuredWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
				accountPopup.showAsDropDown(accountLayout, 0, 0);
				// Resets the arrow on every dismissal of this popup.
				accountPopup.setOnDismissListener(new ArrowResetListener(this));
			} else {
				if(accountPopup.isShowing()) {
					accountPopup.dismiss();
				} else {
					arrowIcon.setBackgroundResource(AppHelper.getResourceId(activity, "drawable", "mht_arrow_up"));
					accountPopup.showAsDropDown(accountLayout, 0, 0);
				}
			}
		}
        
        // Switching the input type between password and visible password masks or shows the text,
        // and the icon follows the new state.
        if (v.getId() == AppHelper.getResourceId(activity, "id", "input_pwd_eye")) {
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(activity, "drawable", "mht_icon_eyeclose"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(activity, "drawable", "mht_icon_eyeopen"));
            }
            passwordVisible = !passwordVisible;
        }
        
		if (v.getId() == AppHelper.getResourceId(activity, "id", "submit_login_userlist"))
		{
			// Both fields must be non-empty before any request is sent.
			if (AppHelper.isEmpty(nameInput.getText().toString()) || AppHelper.isEmpty(passwordInput.getText().toString())) {
				Toast.makeText(
						activity,
						AppHelper.getString(activity, "mht_input_accountOrpwd"),
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			showDialog();
			// Type 1 is the same account type that loadAccounts keeps, so a saved login shows up
			// in this list.
			UserAccount account =
					new UserAccount(
							1,
							nameInput.getText().toString(),
							passwordInput.getText().toString());
			requester = HttpRequestBuilder.create();
			HttpRequestBuilder builder = requester.url(ApiConfig.loginUrl);
			Map map = buildLoginParams(account, null, activity);
			RequestParams request = builder.params;
			request.params = map;
			request.responseType = LoginBean.class;
			builder.post(new UserListLoginResponseCallback(this, account));
		}
		
		if (v.getId() == AppHelper.getResourceId(activity, "id", "register"))
		{
			removeView();
			new RegisterView(activity);
		}
		
		if (v.getId() == AppHelper.getResourceId(activity, "id", "reset_pwd"))
		{
			removeView();
			new ResetPwdView(activity);
		}
		
		if (v.getId() == AppHelper.getResourceId(activity, "id", "login_other"))
		{
			removeView();
			new LoginChooseView(activity);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		removeView();
		// Source 2 only closes this screen; any other source reopens the chooser.
		if (source.equals("2"))
		{
			Log.e("test_userlist", "onBack_reset");
		}
		else
		{
			Log.e("test_userlist", "onBack_choose");
			new LoginChooseView(activity);
		}
	}

	/**
	 * Called through the adapter's delete listener with the account to remove.
	 */
	public void onAccountDeleted(UserAccount account) {
		// Deleting the account whose name is typed clears both fields and the saved current user.
		if (account.getUserName().equals(nameInput.getText().toString())) {
			nameInput.setText("");
			passwordInput.setText("");
			AppHelper.saveUser(activity, null);
		}
		// The account is removed from the full store, which is then saved, and from the shown
		// list.
		accounts.remove(account);
		AppHelper.saveAccounts(activity, accounts);
		accountList.remove(account);
		// Tests the shown list, which holds type 1 accounts alone, so the popup closes once it is
		// empty even while accounts of another type remain stored.
		if(accountList.size() == 0) {
			arrowIcon.setBackgroundResource(AppHelper.getResourceId(activity, "drawable", "mht_arrow_down"));
			accountPopup.dismiss();
		} else {
			// Reloads from the saved store and points the adapter at the rebuilt list before
			// refreshing it.
			loadAccounts();
			adapter.accounts = accountList;
			adapter.notifyDataSetChanged();
		}
	}
}
