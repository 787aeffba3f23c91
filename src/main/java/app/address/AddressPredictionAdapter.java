/*
 * Adapts a list of address predictions to rows that show each prediction's description text.
 * setPredictions swaps the whole list and notifies the list view, and whiteTheme, fixed at
 * construction, picks which of two row layouts is inflated.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Prediction;

import java.util.List;

public class AddressPredictionAdapter extends BaseAdapter {
    List<Prediction> predictions;
    Context context;
    boolean whiteTheme;

    public AddressPredictionAdapter(Context context, List<Prediction> predictions, boolean whiteTheme) {
        this.predictions = predictions;
        this.context = context;
        this.whiteTheme = whiteTheme;
    }

    public void setPredictions(List<Prediction> predictions){
        // The list reference is replaced, not copied, so later changes the caller makes to that
        // list show up at the next redraw.
        this.predictions = predictions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public Object getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because whiteTheme never changes, recycled rows always carry the right layout and
            // only need their text reset.
            convertView = inflater.inflate(whiteTheme?R.layout.list_item_prediction_white:R.layout.list_item_prediction, null);
        }

        Prediction prediction = predictions.get(position);
        TextView textView = convertView.findViewById(R.id.text1);
        textView.setText(prediction.getDescription());

        return convertView;
    }
}
