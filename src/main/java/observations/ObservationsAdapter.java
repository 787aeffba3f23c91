/*
 * Shows a list of Observation objects in a RecyclerView, one inflated item per entry with date,
 * user and comment text views. onCreateViewHolder inflates the layout, and ObservationHolder looks
 * up the three views once. onBindViewHolder then fills them for position i through the holder's
 * static accessors. The adapter keeps the list it was given, so later changes to that list show
 * only after a notify call.
 */
package observations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.Observation;

import java.util.List;

public class ObservationsAdapter extends RecyclerView.Adapter<ObservationsAdapter.ObservationHolder> {

    private List<Observation> observations;

    public ObservationsAdapter(List<Observation> observations) {
        this.observations = observations;
    }


    @Override
    public int getItemCount() {
        // Reads the size from the shared list on each call.
        return observations.size();
    }

    @Override
    public void onBindViewHolder(ObservationHolder observationHolder, int i) {
        ObservationHolder.getDateView(observationHolder).setText(observations.get(i).getFecha());
        ObservationHolder.getUserView(observationHolder).setText(observations.get(i).getUsuario());
        ObservationHolder.getCommentView(observationHolder).setText(observations.get(i).getComentario());

    }

    @Override
    public ObservationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.observaciones_evento_item, viewGroup, false);
        return new ObservationHolder(itemView);
    }


    /**
     * Caches the three TextViews found by id, so binding a row does no view lookup.
     */
    public static class ObservationHolder extends RecyclerView.ViewHolder {


        private TextView dateView;
        private TextView userView;
        private TextView commentView;


        public ObservationHolder(View v) {

            super(v);

            dateView = (TextView) v.findViewById(R.id.observaciones_fecha);
            userView = (TextView) v.findViewById(R.id.observaciones_usuario);
            commentView = (TextView) v.findViewById(R.id.observaciones_comentario);

        }

        /**
         * The static accessors let the adapter read the holder's private fields.
         */
        static TextView getCommentView(ObservationHolder observationHolder) {
            return observationHolder.commentView;
        }

        static TextView getDateView(ObservationHolder observationHolder) {
            return observationHolder.dateView;
        }

        static TextView getUserView(ObservationHolder observationHolder) {
            return observationHolder.userView;
        }
    }

}
