/*
 * Binds a list of account items to rows that show a phone number and a name, for use as a ListView
 * adapter. The same list reference is handed to ArrayAdapter and also kept in a field, and
 * getItem, getCount and getView read that field directly. Rows are recycled through a view holder
 * stored in each row's tag.
 */
package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<AccountItem> {
    List<AccountItem> accounts;
    Context context;

    public AccountAdapter(Context context, List<AccountItem> accounts) {
        super(context, R.layout.item_smartpanic_cuenta, accounts);
        this.accounts = accounts;
        this.context = context;
    }

    @Override
    public AccountItem getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its two labels looked up; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_smartpanic_cuenta, null);
            holder = new ViewHolder();
            holder.phoneLabel = (TextView) convertView.findViewById(R.id.labelPhone);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.labelName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountItem item = accounts.get(position);
        holder.phoneLabel.setText(item.getTelefono());
        holder.nameLabel.setText(item.getNombre());
        return convertView;
    }

    static class ViewHolder {
        TextView phoneLabel, nameLabel;
    }
}
