/*
 * Backs a list view of saved user accounts. Each row shows a user name and a delete button, and
 * its views are looked up by resource name at run time through AppHelper. getView binds each row
 * position to new select and delete click listeners. Those listeners read the account list and the
 * two listener fields back through the static getters. The adapter keeps the caller's list
 * reference itself, so changes to that list show on the next redraw.
 */
package app.adapter;

import app.billing.AppHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.abc.def.model.UserAccount;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    public AccountDeleteListener deleteListener;
    public Context context;
    public DropdownListener selectListener;
    public List<UserAccount> accounts;
    public LayoutInflater inflater;

    /**
     * Static accessors let the click listener classes reach these fields; each one simply returns
     * the field of the given adapter.
     */
    public static List<UserAccount> getAccounts(AccountAdapter adapter) {
        return adapter.accounts;
    }

    public static DropdownListener getSelectListener(AccountAdapter adapter) {
        return adapter.selectListener;
    }

    public static AccountDeleteListener getDeleteListener(AccountAdapter adapter) {
        return adapter.deleteListener;
    }

    public interface DropdownListener {
    }

    public interface AccountDeleteListener {
    }

    public AccountAdapter(Context context, List<UserAccount> list) {
        this.context = context;
        // The inflater is taken from the context's system service, so the context must be non-null
        // here.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.accounts = list;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when accounts are removed from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycles rows: only a new row is inflated and has its child views looked up, while a
        // reused row brings its ViewHolder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    AppHelper.getResourceId(context, "layout", "mht_input_select_item"), null);
            holder.nameText = convertView.findViewById(
                    AppHelper.getResourceId(context, "id", "input_selectitem_account"));
            holder.deleteButton = convertView.findViewById(
                    AppHelper.getResourceId(context, "id", "input_selectitem_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(accounts.get(position).getUserName());
        // Listeners are replaced on every bind because a recycled row may have shown another
        // position before; each listener captures the position at bind time.
        holder.nameText.setOnClickListener(new AccountSelectClickListener(this, position));
        holder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this, position));

        return convertView;
    }

    /**
     * Caches the row's two child views so the findViewById lookups run once per inflated row, not
     * on every bind.
     */
    private static class ViewHolder {
        TextView nameText;
        ImageButton deleteButton;
    }
}
