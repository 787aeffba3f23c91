/*
 * Binds AccountContact items to list rows showing name, phone and a "general" label for list code
 * 001. It keeps the list given to the constructor and reads count and items from it.
 * ArrayAdapter.add appends to that same list, so added items appear once notifyDataSetChanged is
 * called.
 */
package ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountContact;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends ArrayAdapter<AccountContact> {

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    Context context;
    List<AccountContact> contacts;

    public ContactAdapter(Context context, List<AccountContact> alertActions) {
        super(context, R.layout.item_contacto_cuenta, alertActions);
        this.contacts = alertActions;
        this.context = context;
    }

    public AccountContact getItem(int i) {
        return this.contacts.get(i);
    }

    public int getCount() {
        return this.contacts.size();
    }

    /**
     * A row's id is simply its position.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    static class ViewHolder {
        TextView phoneLabel;
        TextView nameLabel;
        TextView listLabel;

        ViewHolder() {
        }
    }

    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A view is inflated, and its TextViews are cached in a ViewHolder tag,
        // only when no old row is passed in; otherwise the cached holder is reused.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_contacto_cuenta, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.nameLabel = (TextView) view.findViewById(R.id.labelName);
            viewHolder.phoneLabel = (TextView) view.findViewById(R.id.labelPhone);
            viewHolder.listLabel = (TextView) view.findViewById(R.id.labelLista);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AccountContact accountContact = this.contacts.get(i);
        viewHolder.nameLabel.setText(accountContact.getNombre());
        viewHolder.phoneLabel.setText(accountContact.getTelefono());
        String lista = accountContact.getLista();
        // Trimming first means a padded value such as " 001 " still matches; any other code clears
        // the label. getLista must not return null.
        String string = lista.trim().equals("001") ? this.context.getString(R.string.general) : "";
        viewHolder.listLabel.setText(string);
        return view;
    }
}
