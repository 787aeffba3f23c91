/*
 * Adapts a list of event records for a ListView in which date header rows are mixed with event
 * rows. getItemViewType returns 0 for headers and 1 for events, and getViewTypeCount of 2 lets the
 * list recycle views by type. As a result, getView inflates the matching layout only when no
 * recycled view is supplied, then fills either the date or the event fields. Header rows are
 * disabled so they cannot be selected, and getItem and getCount read the list that was passed to
 * the constructor.
 */
package app.event;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends ArrayAdapter<EventRecord> {

	Context context;
	List<EventRecord> items;
	
	/**
	 * Event rows show only the time and header rows show only the date; Locale.US keeps the digits
	 * ASCII on every device.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

	public EventListAdapter(Context context, List<EventRecord> items) {
		super(context, R.layout.item_evento_cuenta, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public EventRecord getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so a row's id changes when items are inserted above it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		EventRecord item = items.get(position);
		if (item.isHeader())
			return 0;
		else
			return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only type 0, the header, is disabled; every event row stays clickable.
		return getItemViewType(position) != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		EventRecord item = items.get(position);
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The recycled view for a position always matches its type, because the list only
			// hands back views of the type reported for that position.
			convertView = layoutInflater.inflate(type == 0 ? R.layout.item_evento_header : R.layout.item_evento_cuenta, null);
		}
		if (type == 0) {
			TextView labelGroup = (TextView) convertView.findViewById(R.id.labelGroup);
			// A header with no timestamp shows an empty label instead of failing.
			labelGroup.setText(item.getFechaHora() != null ? dateFormat.format(item.getFechaHora()) : "");
			labelGroup.setTextColor(Color.parseColor(this.context.getString(R.string.text_color)));
		}
		else 
		{
			TextView labelName = (TextView) convertView.findViewById(R.id.labelName);
			TextView labelDateTime = (TextView) convertView.findViewById(R.id.labelDateTime);
			TextView labelAccount = (TextView) convertView.findViewById(R.id.labelUser);
			TextView labelZona = (TextView) convertView.findViewById(R.id.labelZona);
			// The colour computed below works for any RGB value up to 0xFFFFFF; for example,
			// 0xFF0000 gives 16711680 - 16777216 = -65536, which is 0xFFFF0000, opaque red.
			View colorView = convertView.findViewById(R.id.viewColor);
			// subtracting 0x1000000 from an RGB value sets the alpha byte to 0xFF
			colorView.setBackgroundColor(Integer.parseInt(Integer.toHexString(item.getBackgroundColor()), 16) - 16777216);
			// Every occurrence of "SMARTPANICS:" is removed and the result trimmed, so
			// "SMARTPANICS: Alarma" becomes "Alarma".
			labelName.setText(context.getString(R.string.event) + ": " + item.getCodDescripcion().replace("SMARTPANICS:", "").trim());
			labelDateTime.setText(context.getString(R.string.hour) + ": " + (item.getFechaHora() != null ? timeFormat.format(item.getFechaHora()) : ""));
			labelAccount.setText(context.getString(R.string.user_2) + ": " + item.getCnombreOrUsuarioNombre());
			labelAccount.setVisibility(View.GONE);
			// The zone label is made visible again first, because a recycled view may still be
			// hidden from an earlier row that had no zone.
			labelZona.setVisibility(View.VISIBLE);
			// The primary zone is preferred and the alternate zone is the fallback; when both are
			// null or empty, the label is hidden.
			if (item.getZona() != null && !item.getZona().equals(""))
				labelZona.setText(context.getString(R.string.zone) + ": " + item.getZona());
			else if (item.getZonaAlt() != null && !item.getZonaAlt().equals(""))
				labelZona.setText(context.getString(R.string.zone) + ": " + item.getZonaAlt());
			else
				labelZona.setVisibility(View.GONE);
		}
		return convertView;
	}

}
