/*
 * Lists video items in a RecyclerView and drives one VideoView player per position, starting it
 * when its row comes on screen and stopping it when the row leaves. Binding builds a player from
 * the holder's views and stores it in players by position. Attach and detach look that position
 * up, start or stop its player and keep visibleIndexes in step. stopAllCams then walks
 * visibleIndexes to stop the players on screen, and recycling clears the row's container views.
 */
package app.video3;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import com.renvatro.android.smartpanicsNG.domain.video.VideoView;

import java.util.ArrayList;
import java.util.List;

public class VideoViewAdapter extends RecyclerView.Adapter<VideoViewAdapter.VideoViewHolder> {
    private static final String TAG = "@-"+VideoViewAdapter.class.getSimpleName();

    private ArrayList<VideoItem> videos;
    private Context context;
    /**
     * Latest player per adapter position; filled in onBindViewHolder and never removed.
     */
    private SparseArray<VideoView> players;
    private VideoViewHolder currentHolder;
    /**
     * Positions whose rows are currently attached; the contains check in onViewAttachedToWindow
     * keeps it free of duplicates.
     */
    private List<Integer> visibleIndexes;
    private int mode;

    public VideoViewAdapter(Context context, ArrayList<VideoItem> videos, int mode) {
        this.context = context;
        this.videos = videos;
        players = new SparseArray<>();
        visibleIndexes = new ArrayList<>();
        this.mode = mode;
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the row's container so a recycled holder starts without the previous child views.
        holder.layoutContainer.removeAllViews();
    }

    @Override
    public void onViewDetachedFromWindow(VideoViewHolder holder) {
        // The position is read before the super call; a holder without a position gives -1, which
        // matches no stored entry, so nothing is stopped.
        int position = holder.getAdapterPosition();
        super.onViewDetachedFromWindow(holder);

        if (visibleIndexes.contains(position))
            visibleIndexes.remove((Integer) position);

        if (players.indexOfKey(position) >= 0) {
            players.get(position).stopCam();
        }
    }

    /**
     * Stops only players whose status is one of the four listed codes; players with any other
     * status are left as they are.
     */
    public void stopAllCams(){
        for (Integer index : visibleIndexes) {
            switch (players.get(index).getStatus()){
                case 261:
                case 258:
                case 260:
                case 259:
                    players.get(index).stopCam();
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type gives each position its own type, so RecyclerView never
     * hands one row's holder to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final VideoItem item = videos.get(position);
        holder.timerLabel.setText(item.getName());

        // A new VideoView is built on every bind, and the latest one for a position is kept in
        // players.
        VideoView vv = new VideoView(holder.surfaceFrame,holder.textureView, holder.progressBar, holder.retryButton, holder.timerLabel, context, item, holder.layoutContainer, this.mode);

        // Later binds replace the player stored for a position.
        players.put(position, vv);
        Log.d(TAG ,"videoViews " +players.size());
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_view, parent, false);
        Log.d(TAG ,"inflating layout ");
        return new VideoViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(VideoViewHolder holder) {
        int position = holder.getAdapterPosition();
        super.onViewAttachedToWindow(holder);

        if (!visibleIndexes.contains(position))
            visibleIndexes.add(position);

        // RecyclerView binds before attaching, so the player made for this position is normally
        // present here.
        if (players.indexOfKey(position) >= 0) {
            players.get(position).startCam();
        }

        currentHolder = holder;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{

        TextureView textureView;
        LinearLayout layoutContainer;
        FrameLayout surfaceFrame;
        ViewStub surfaceStub;
        ProgressBar progressBar;
        AppCompatImageButton retryButton;
        TextView timerLabel;

        public VideoViewHolder(View itemView) {
            super(itemView);

            layoutContainer = itemView.findViewById(R.id.ll_videoview);
            surfaceFrame = itemView.findViewById(R.id.video_surface_frame);
            surfaceStub = itemView.findViewById(R.id.surface_stub);
            progressBar = itemView.findViewById(R.id.progress);
            retryButton = itemView.findViewById(R.id.btn_retry);
            timerLabel = itemView.findViewById(R.id.tvVid);
            textureView = itemView.findViewById(R.id.vlc_texture_view);
        }
    }
}
