/*
 * Shows one account's details: it takes the account id and a JSON-encoded AccountDetails from its
 * arguments, fetches a further account record from the server's /rest/cuenta/ endpoint, and fills
 * text views from both. The raw response string is kept in a field and saved in the instance
 * state, so a recreated view redraws from it instead of fetching again. loadAccount switches
 * between the loading, content and error layouts, and showAccount parses the response and then
 * shows either the content or the error layout. The retry button calls loadAccount again, and the
 * close icon pops the back stack.
 */
package app.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountResponse;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;

import app.mireren.ui.AccountFragment;

import http.HttpGetRequest;

import util.UrlParams;

public class AccountInfoFragment extends Fragment
{
	TextView accountCodeText;
	TextView addressText;
	TextView cityText;
	TextView phoneText;
	TextView accountTypeText;
	TextView stateText;
	String accountId;
	AccountDetails account;
	/**
	 * Stays empty until a fetch succeeds; onViewCreated treats null or empty as not yet loaded and
	 * starts a fetch.
	 */
	private String response = "";

	private ScrollView scrollContent;
	private RelativeLayout errorLayout;
	private RelativeLayout loadingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.informacion_cuenta, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try{
			// Saves the last successful response so that recreation can skip the network call.
			outState.putString("response", response);
		}catch (Exception e){

		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null)
		{
			accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
			// Street, locality, province, postal code, type and status come from this argument
			// object, while the account code and phone come from the server response.
			account = new Gson().fromJson(getArguments().getString(AccountFragment.KEY_INFO), AccountDetails.class);
		}
		scrollContent = view.findViewById(R.id.scrollView);
		errorLayout = view.findViewById(R.id.layoutReintentar);

		AppCompatButton botonReintentar = view.findViewById(R.id.buttonReintentar);
		botonReintentar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAccount();
			}
		});

		((TextView) view.findViewById(R.id.labelAccount))
				.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));
		((TextView) view.findViewById(R.id.text_title))
				.setText(getArguments().getString(AccountFragment.KEY_TITLE));
		((ImageView) view.findViewById(R.id.btnCerrar)).setOnClickListener(v -> closeView(v));

		loadingLayout = view.findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);

		addressText = view.findViewById(R.id.textViewAddress1);
		cityText = view.findViewById(R.id.textViewCity);
		phoneText = view.findViewById(R.id.textViewPhone);
		accountTypeText = view.findViewById(R.id.textViewAccountType);
		accountCodeText = view.findViewById(R.id.textViewAccountCode);
		stateText = view.findViewById(R.id.textViewAccountStatus);

		// A saved response takes precedence over fetching; on first creation response is still ""
		// so loadAccount runs.
		if(savedInstanceState != null && savedInstanceState.containsKey("response")){
			response = savedInstanceState.getString("response");
		}

		if(response == null || response.equals("")){
			loadAccount();
		} else {
			showAccount(response);
		}
	}

	private void loadAccount(){
		errorLayout.setVisibility(View.GONE);
		scrollContent.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.VISIBLE);
		// Example: host "h", port 8443 and accountId "12" give "h:8443/rest/cuenta/12", followed
		// by whatever UrlParams.build(true) appends.
		final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
		final String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/cuenta/" + accountId +
				UrlParams.build(true);
		final String token = RenvaTroApplication.getSession().getToken();

		// The callback can arrive after the view is gone. Loading is hidden first, behind a null
		// check, and then the getActivity() check stops further view updates.
		new HttpGetRequest(url, token, (success, result) -> {
			if(loadingLayout!=null){
				loadingLayout.setVisibility(View.GONE);
			}
			if(getActivity() == null) return;
			if(success) {
				// Stored before display so that onSaveInstanceState can persist it.
				response = result;
				showAccount(result);
			} else {
				scrollContent.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}).execute();
	}

	private void closeView(View view)
	{
		getParentFragmentManager().popBackStack();
	}

	void showAccount(String response){
		// Returns early when detached, because getString needs an attached context.
		if(getActivity() == null) return;
		// Any exception, such as unparseable JSON, switches to the error layout and its retry
		// button.
		try {
			AccountResponse accountResponse = new Gson().fromJson(response, AccountResponse.class);
			accountCodeText.setText(getString(R.string.account_code_android) + " " +
					accountResponse.getAccountName());
			addressText.setText(getString(R.string.address) + ": " +
					account.getCalle());
			// Produces text of the form "City: Locality, Province (code)", with the label taken
			// from a string resource.
			cityText.setText(getString(R.string.city) + ": " +
					account.getLocalidad() +
					", " + account.getProvincia() + " (" +
					account.getCodigoPostal() + ")");
			phoneText.setText(getString(R.string.phone_2_android) + " " +
					accountResponse.getTelefono());
			accountTypeText.setText(getString(R.string.account_type_android) + " " +
					account.getTipo());
			stateText.setText(getString(R.string.label_state) + " " +
					account.getEstado());

			// Content becomes visible only after every field has been set.
			scrollContent.setVisibility(View.VISIBLE);
		} catch (Exception e){
			e.printStackTrace();
			scrollContent.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
}
