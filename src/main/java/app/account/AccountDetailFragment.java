/*
 * Shows one account's settings as a read-only detail screen. onViewCreated parses the JSON string
 * stored in the fragment arguments under AccountFragment.KEY_INFO into a new AccountItem, then
 * bindViews copies its fields into the layout's text views. The account field must be filled
 * before bindViews runs, because nearly every label reads from it. If the JSON cannot be parsed,
 * or the close button is tapped, the fragment pops the parent fragment manager's back stack
 * instead of showing the data.
 */
package app.account;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;

import java.util.Locale;

import app.mireren.ui.AccountFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailFragment extends Fragment {

	static final String TAG = "b";
	
	TextView titleText;
	/**
	 * Assigned only in onViewCreated, so it is null between onCreateView and that call.
	 */
	AccountItem account;

	private void bindViews(View v) {
		titleText = v.findViewById(R.id.text_title);
		// The title shows the parsed account name, while the label below takes the name passed
		// separately in the arguments under KEY_ACCOUNT_NAME.
		titleText.setText(account.getNombre());
		((TextView)v.findViewById(R.id.labelAccount)).setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));
		((ImageView)v.findViewById(R.id.btnCerrar)).setOnClickListener(v1 -> {
			AccountDetailFragment.this.onCloseClick(v1);
		});
		((TextView)v.findViewById(R.id.textViewTelefono)).setText(account.getTelefono());
		((TextView)v.findViewById(R.id.textViewImei)).setText(account.getImei());
		((TextView)v.findViewById(R.id.textViewName)).setText(account.getNombre());
		((TextView)v.findViewById(R.id.textViewAwccUser)).setText(account.getAwccUser());
		// The tracking code maps 0 to unavailable, 1 to available but off and 2 to available and
		// on; any other value leaves the layout's default text in place.
		TextView segDisponible = (TextView)v.findViewById(R.id.textViewSegDisponible);
		switch (account.getTrackingEnabled()) {
			case 0:
				segDisponible.setText(getString(R.string.unavailable));
				break;
			case 1:
				segDisponible.setText(getString(R.string.available_off));
				break;
			case 2:
				segDisponible.setText(getString(R.string.available_on));
				break;
			default:
				break;
		}
		((TextView)v.findViewById(R.id.textViewSegDistancia)).setText(String.format(Locale.US, "%dm", account.getTrackingDistance()));
		((TextView)v.findViewById(R.id.textViewSegTiempo)).setText(String.format(Locale.US, "%d'", account.getTrackingTime()));
		((TextView)v.findViewById(R.id.textViewGrupoDisponible)).setText(account.getGroupEnabled() == 0 ? getString(R.string.no) : getString(R.string.yes));
		((TextView)v.findViewById(R.id.textViewGrupoCantidad)).setText(String.valueOf(account.getGroupMax()));
		((TextView)v.findViewById(R.id.textViewPanic)).setText(account.getBtnHomePanico() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
		((TextView)v.findViewById(R.id.textViewAssistance)).setText(account.getBtnHomeAsistencia() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
		((TextView)v.findViewById(R.id.textViewFire)).setText(account.getBtnHomeFuego() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
		((TextView)v.findViewById(R.id.textViewOnMyWay)).setText(account.getBtnHomeEnCamino() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
		// The text_color string resource must hold a colour string such as "#RRGGBB", because
		// Color.parseColor throws IllegalArgumentException on any text it cannot read, and that
		// would stop the binding here.
		this.titleText.setTextColor(Color.parseColor(this.getString(R.string.text_color)));
		((TextView)v.findViewById(R.id.tracking)).setTextColor(Color.parseColor(this.getString(R.string.text_color)));
		((TextView)v.findViewById(R.id.groups)).setTextColor(Color.parseColor(this.getString(R.string.text_color)));
		((TextView)v.findViewById(R.id.main_screen)).setTextColor(Color.parseColor(this.getString(R.string.text_color)));
	}

	/**
	 * Returns to the previous entry of the parent's back stack, which is the same step used when
	 * parsing fails.
	 */
	private void onCloseClick(View v) {
		getParentFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.account_smartpanic_detail_fragment, container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh AccountItem is parsed each time the view is created, so a recreated view reads
        // the arguments again rather than reusing stale data.
        account = new AccountItem();
        try {
			account.parseJson(new JSONObject(getArguments().getString(AccountFragment.KEY_INFO)));
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning here skips bindViews, so a partly parsed account is never shown.
			getParentFragmentManager().popBackStack();
			return;
		}
        
        bindViews(view);
    }
	
	
}
