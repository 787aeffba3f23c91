/*
 * Keeps the full account list as given and a second list, shown, that binding and the item count
 * read; shown starts as a copy of every account. setLockFilter rebuilds shown from the full list
 * in its original order, so a sort applied before it is lost and setSortOrder has to be called
 * again afterwards. Each bound row passes its own account to the click listener.
 */
package accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;
import com.smartpanics.android.safealert.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dealer's account rows. A padlock filter keeps only closed (estado "1") or open (estado "0")
 * accounts; the sort order is 1 = by name, 2 = by last alarm date (newest first).
 */
public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.ViewHolder> {
    private final Context context;
    private final List<AccountDetails> accounts;
    /**
     * The filtered and sorted rows; the positions given to onBindViewHolder index this list, not
     * accounts.
     */
    private final List<AccountDetails> shown = new ArrayList<>();
    private final AccountClickListener onClick;

    public AccountsAdapter(Context context, List<AccountDetails> accounts, AccountClickListener onClick) {
        this.context = context;
        this.accounts = accounts;
        this.onClick = onClick;
        shown.addAll(accounts);
    }

    public void setLockFilter(boolean closed, boolean open) {
        shown.clear();
        for (AccountDetails account : accounts) {
            // With neither box ticked every account passes. With both ticked only estado "1" or
            // "0" pass, so an account with any other estado is dropped, and no account is listed
            // twice.
            if ((!closed && !open) || (closed && "1".equals(account.getEstado())) || (open && "0".equals(account.getEstado()))) {
                shown.add(account);
            }
        }
        notifyDataSetChanged();
    }

    public void setSortOrder(int order) {
        if (order == 1) {
            // String.valueOf turns a null name into the text "null", so such an account sorts as
            // that word instead of throwing.
            Collections.sort(shown, (a, b) -> String.valueOf(a.getNombre()).compareToIgnoreCase(String.valueOf(b.getNombre())));
        } else if (order == 2) {
            // The operands are reversed to put the newest first: a later alarm date compares
            // greater, so it is placed before the earlier one.
            Collections.sort(shown, (a, b) -> b.getFechaAlarmaDate().compareTo(a.getFechaAlarmaDate()));
        }
        // Any other order value leaves shown as it is but still redraws.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountDetails account = shown.get(position);
        holder.name.setText(account.getNombre());
        holder.address.setText(account.getCalle());
        holder.lock.setImageResource("1".equals(account.getEstado()) ? R.drawable.ic_locked : R.drawable.ic_unlocked);
        holder.itemView.setOnClickListener(v -> onClick.onAccountClick(account));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public interface AccountClickListener {
        void onAccountClick(AccountDetails account);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final ImageView lock;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.labelAccount);
            address = view.findViewById(R.id.labelAddress);
            lock = view.findViewById(R.id.ivLocking);
        }
    }
}
