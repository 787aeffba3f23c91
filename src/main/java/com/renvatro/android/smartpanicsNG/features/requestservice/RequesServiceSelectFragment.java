/*
 * Fetches the accounts a user can pick for a service request and shows them in a list, or a retry
 * layout on failure. The "typeAcount" argument picks the search endpoint and sets selectionType to
 * 1, 2 or 3. onViewCreated builds the URL, starts an asynchronous GET carrying the session token,
 * then binds the views. On success Gson parses the response into AccountDetails rows, which go to
 * RequestServiceAdapter along with selectionType and the loading card. The close button pops the
 * back stack.
 */
package com.renvatro.android.smartpanicsNG.features.requestservice;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountListResponse;

import adapters.RequestServiceAdapter;

import alarmlog.AlarmLogger;

import app.ui.binding.RequestServiceSelectBinding;

import http.HttpGetRequest;
import http.ResponseListener;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.text.StringsKt;

import util.UrlParams;

public final class RequesServiceSelectFragment extends Fragment {
    private RequestServiceSelectBinding binding;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerview;
    /**
     * Starts empty and is replaced wholesale by the parsed rows on each successful response.
     */
    private ArrayList<AccountDetails> accounts = new ArrayList<>();
    private CardView viewLoading;
    private ImageView closeView;
    private RelativeLayout emptyView1;
    private AppCompatButton actionButton1;
    private final String tag = RequesServiceSelectFragment.class.getSimpleName();
    /**
     * Stays 0 unless the argument matches one of the three known types. The adapter receives it
     * through getSelectionType.
     */
    private int selectionType = 0;
    
    public RequesServiceSelectFragment() {
        super();
    }
    
    @Override
    public void onViewCreated(@androidx.annotation.NonNull
    View view, @androidx.annotation.Nullable
    Bundle savedInstanceState) {
        super.onViewCreated(requireView(), savedInstanceState);
        Log.d(tag, "onCreate");
        Bundle arguments = getArguments();
        String typeAccount;
        // Missing arguments give a null type, which matches none of the names below, so no branch
        // runs.
        if (arguments != null) {
            typeAccount = arguments.getString("typeAcount");
        } else {
            typeAccount = null;
        }
        // Base of every request, host:port. When no type matches, the request goes to this base
        // plus the UrlParams suffix.
        String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port;
        // Each account type queries its own search endpoint
        if (StringsKt.equals(typeAccount, "fixes", true)) {
            String searchUrl = url + "/rest/search/cuentaByDealerAwcc?filter=";
            url = searchUrl + "[{\"property\":\"cue_nllaveul\",\"value\":\"1\"},{\"property\":\"_tip_nTipo:NOT\",\"value\":\"1,2,3,5\"}]&sort=[{\"property\":\"cue_cnombre\",\"direction\":\"ASC\"}]";
            selectionType = 1;
        }
        if (StringsKt.equals(typeAccount, "mobiles", true)) {
            String searchUrl = url + "/Rest/search/vehicle?filter=";
            url = searchUrl + "[{\"property\":\"tip_nTipo:NOTININT\",\"value\":\"3\"}]";
            selectionType = 2;
        }
        if (StringsKt.equals(typeAccount, "video", true)) {
            // Video accounts use paging parameters instead of a filter and ask for up to 1000
            // entries from the start.
            url = url + "/rest/search/m_cuentas_video_links?page=1&start=0&limit=1000";
            selectionType = 3;
        }
        // The listener later reads recyclerview and viewLoading, which initViews assigns on the
        // next line.
        loadAccounts(url + UrlParams.build(false));
        initViews(view);
    }
    
    private final void loadAccounts(String url) {
        // On the first call emptyView1 is still null because initViews has not run yet. The check
        // skips hiding it in that case.
        if (emptyView1 != null) {
            emptyView1.setVisibility(View.GONE);
        }
        String token = RenvaTroApplication.getSession().getToken();
        HttpGetRequest request = new HttpGetRequest(url, token, new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                Log.d(tag, "result is: " + success + "\nresponse is: " + response);
                // A successful bind returns early so the retry layout stays hidden. A failed
                // request, or any exception while parsing or binding, falls through to show it.
                if (success) {
                    try {
                        ArrayList<AccountDetails> rows = (ArrayList<AccountDetails>) new Gson().fromJson(response, AccountListResponse.class).getRows();
                        // A response without rows throws here, is caught, and ends in the retry
                        // layout.
                        Objects.requireNonNull(rows);
                        accounts = rows;
                        recyclerview.setAdapter(new RequestServiceAdapter(accounts, requireContext(), getSelectionType(), viewLoading));
                        // The loading card is hidden only on success. On failure it stays as it
                        // was.
                        viewLoading.setVisibility(View.GONE);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (emptyView1 != null) {
                    emptyView1.setVisibility(View.VISIBLE);
                }
            }
        });
        // Logs the full request URL through AlarmLogger before the request runs.
        new AlarmLogger().insertLog(tag + " - Accounts URL: " + url);
        request.execute();
    }
    
    public final void initViews(@androidx.annotation.NonNull
    View view) {
        closeView = binding.btnCerrar;
        // The loading card is looked up by id in the given view, while the other views come from
        // the binding.
        viewLoading = (CardView) view.findViewById(R.id.view_loading);
        recyclerview = binding.rvItemsList;
        emptyView1 = binding.layoutReintentarDispositivos;
        actionButton1 = binding.buttonReintentarDispositivos;
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerview.setLayoutManager(layoutManager);
        // Pops the top entry of the parent fragment manager's back stack.
        closeView.setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }
    
    public final int getSelectionType() {
        return selectionType;
    }
    
    @androidx.annotation.NonNull
    @Override
    public View onCreateView(@androidx.annotation.NonNull
    LayoutInflater inflater, @androidx.annotation.Nullable
    ViewGroup container, @androidx.annotation.Nullable
    Bundle savedInstanceState) {
        // The binding is created here, before onViewCreated, and initViews depends on it.
        binding = RequestServiceSelectBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }
}
