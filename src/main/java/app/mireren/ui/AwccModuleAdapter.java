/*
 * Binds each AwccModule to a row that shows its text in a color taken from a string resource and
 * an icon chosen by its view string. Taps on the row's layout are forwarded to an
 * OnModuleClickListener. The adapter reads the list it was given on every count and bind.
 */
package app.mireren.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccModule;

import java.util.List;

public class AwccModuleAdapter extends RecyclerView.Adapter<AwccModuleAdapter.ModuleViewHolder> {

    public interface OnModuleClickListener {
        void onModuleClick(AwccModule module);
    }

    /**
     * Kept by reference, so outside changes to this list appear only after the adapter is notified
     * of them.
     */
    List<AwccModule> modules;
    Context context;
    OnModuleClickListener listener;


    public AwccModuleAdapter(Context context, List<AwccModule> modules, OnModuleClickListener listener) {
        super();
        this.modules = modules;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int i) {
        AwccModule module = modules.get(i);
        holder.title.setText(module.getText(context));
        // The color is parsed from a string resource on every bind. Color.parseColor throws
        // IllegalArgumentException if that string is not a color such as "#RRGGBB".
        holder.title.setTextColor(Color.parseColor(context.getString(R.string.text_color)));
        // The click is bound again on every bind, so a recycled holder reports the module it
        // currently shows.
        holder.bindClick(module, listener);
        setModuleIcon(module.getView(), holder);
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_awcc_module, viewGroup, false);

        return new ModuleViewHolder(view);
    }

    /**
     * Matches the same view strings AccountFragment navigates on and maps each one to a drawable
     * resource id. An unknown type sets nothing, so a recycled holder keeps the icon of the row it
     * last showed.
     */
    private void setModuleIcon(String type, ModuleViewHolder holder) {
        if (type.equals("cuentaformview")) {
            holder.icon.setImageResource(2131231106);
        } else if (type.equals("griduser")) {
            holder.icon.setImageResource(2131231233);
        } else if (type.equals("gridphones")) {
            holder.icon.setImageResource(2131231099);
        } else if (type.equals("gridzone")) {
            holder.icon.setImageResource(2131231247);
        } else if (type.equals("medicalinfoview")) {
            holder.icon.setImageResource(2131231149);
        } else if (type.equals("smartpanicgridview")) {
            holder.icon.setImageResource(2131231220);
        } else if (type.equals("panelview")) {
            holder.icon.setImageResource(2131231188);
        } else if (type.equals("multicuentaserviciotecnicoextdelaersearchgridview")) {
            holder.icon.setImageResource(2131231216);
        } else if (type.equals("recepcionview")) {
            holder.icon.setImageResource(2131231206);
        } else if (type.equals("llamadagridview")) {
            holder.icon.setImageResource(2131231157);
        } else if (type.equals("notificacionestabpanelview")) {
            holder.icon.setImageResource(2131231184);
        } else if (type.equals("horarioview")) {
            holder.icon.setImageResource(2131231139);
        } else if (type.equals("imagenesview")) {
            holder.icon.setImageResource(2131231141);
        }
    }

    public static class ModuleViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View layout;
        public ImageView icon;

        public ModuleViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.text);
            layout = v.findViewById(R.id.layout_module);
            icon = v.findViewById(R.id.ivIcon);
        }

        /**
         * The listener is captured for each bind and checked for null at click time, so a null
         * listener leaves the row inert rather than throwing.
         */
        public void bindClick(AwccModule module, OnModuleClickListener listener) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModuleClick(module);
                    }
                }
            });
        }

    }
}
