/*
 * Shows the service-request menu and opens the next screen for the entry that is tapped. The first
 * entry opens RequestServiceFormFragment for the session's own account. The other three open
 * RequesServiceSelectFragment with a "typeAcount" argument of "fixes", "mobiles" or "video". Every
 * screen change goes through HomeActivity.navigate with the parent fragment manager.
 */
package com.renvatro.android.smartpanicsNG.features.requestservice;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import awcc.AwccSession;

public class RequestServiceFragment extends Fragment {

    private final static String TAG = RequestServiceFragment.class.getSimpleName();

    /**
     * Passes only "idCuenta", so the form's title gets no name appended.
     */
    private void openRequestForm(View view){
        Fragment requestServiceFormFragment = new RequestServiceFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("idCuenta", RenvaTroApplication.getSession().getAccountId());
        requestServiceFormFragment.setArguments(bundle);
        HomeActivity.navigate(getParentFragmentManager(), requestServiceFormFragment);
    }

    private void openFixedAccounts(View view){
        Fragment requesServiceSelectFragment = new RequesServiceSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeAcount", "fixes");
        requesServiceSelectFragment.setArguments(bundle);
        HomeActivity.navigate(getParentFragmentManager(), requesServiceSelectFragment);
    }

    private void openMobileAccounts(View view){
        Fragment requesServiceSelectFragment = new RequesServiceSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeAcount", "mobiles");
        requesServiceSelectFragment.setArguments(bundle);
        HomeActivity.navigate(getParentFragmentManager(), requesServiceSelectFragment);
    }

    private void openVideoAccounts(View view){
        Fragment requesServiceSelectFragment = new RequesServiceSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeAcount", "video");
        requesServiceSelectFragment.setArguments(bundle);
        HomeActivity.navigate(getParentFragmentManager(), requesServiceSelectFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeActivity.dispose();
    }


    /**
     * All four entries get click listeners whatever their visibility, but only a visible entry can
     * be tapped.
     */
    protected void setupClickListeners(final View view) {
        LinearLayout viewSmartPanics = view.findViewById(R.id.viewSmartPanics);
        viewSmartPanics.setOnClickListener(this::openRequestForm);

        LinearLayout viewComptesFixes = view.findViewById(R.id.viewComptesFixes);
        viewComptesFixes.setOnClickListener(this::openFixedAccounts);
        // Each of the last three entries is shown only when its AwccSession flag equals exactly 1;
        // any other value leaves it as the layout declares it.
        if (AwccSession.getAwccEnabled()  == 1){
            viewComptesFixes.setVisibility(View.VISIBLE);
        }

        LinearLayout viewComptesMobiles = view.findViewById(R.id.viewComptesMobiles);
        viewComptesMobiles.setOnClickListener(this::openMobileAccounts);
        if (AwccSession.getTrackGuardEnabled()  == 1){
            viewComptesMobiles.setVisibility(View.VISIBLE);
        }

        LinearLayout viewVideo = view.findViewById(R.id.viewVideo);
        viewVideo.setOnClickListener(this::openVideoAccounts);
        if (AwccSession.getVideoEnabled()  == 1){
            viewVideo.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.request_service, container, false);
        Log.d(TAG, "onCreate");

       setupClickListeners(view);

        return view;
    }

}
