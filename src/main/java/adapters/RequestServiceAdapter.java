/*
 * Lists the given accounts by name. A tap builds a RequestServiceFormFragment whose arguments
 * carry that account's id and name, and hands it to HomeActivity.navigate with the activity's
 * fragment manager.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.requestservice.RequestServiceFormFragment;

import java.util.ArrayList;

import app.ui.binding.ItemRequestServiceSelectBinding;

/**
 * The accounts of one type (1 fixed, 2 mobile, 3 video) a technical service can be requested for;
 * a tap opens the request form for that account ("idCuenta", "name").
 */
public class RequestServiceAdapter extends RecyclerView.Adapter<RequestServiceAdapter.Holder> {
    private final ArrayList<AccountDetails> accounts;
    private final Context context;

    public RequestServiceAdapter(ArrayList<AccountDetails> accounts, Context context, int selectionType, CardView loading) {
        this.accounts = accounts;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemRequestServiceSelectBinding binding;

        Holder(ItemRequestServiceSelectBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated through the view binding, so tvItemType is reached as a field without
        // findViewById.
        return new Holder(ItemRequestServiceSelectBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The account is captured on each bind, so a recycled row's click listener is replaced and
        // opens the form for the account it now shows.
        AccountDetails account = accounts.get(position);
        holder.binding.tvItemType.setText(account.getNombre());
        holder.itemView.setOnClickListener(v -> {
            Fragment form = new RequestServiceFormFragment();
            Bundle bundle = new Bundle();
            bundle.putString("idCuenta", account.getId());
            bundle.putString("name", account.getNombre());
            form.setArguments(bundle);
            // The cast requires the adapter's context to be a FragmentActivity; any other context
            // throws ClassCastException on the first tap.
            HomeActivity.navigate(((FragmentActivity) context).getSupportFragmentManager(), form);
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
