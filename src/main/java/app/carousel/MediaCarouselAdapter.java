/*
 * Shows a list of media address strings in a RecyclerView, choosing for each item between an image
 * row loaded with Glide and a video row played through VideoStreamPlayer. getItemViewType picks
 * the type from the end of the string. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the holder back by the same type code and passes it the string. The two
 * numeric codes must stay matched across all three methods.
 */
package app.carousel;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.smartpanics.android.safealert.R;

import java.util.ArrayList;

import media.player.VideoStreamPlayer;

public class MediaCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read on every count, type and bind call, so it must be non-null; each entry both picks the
     * row type and is the address that gets loaded.
     */
    private ArrayList<String> list;



    public MediaCarouselAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        // getItemViewType returns only 0 or 1, so the default branch is reached only if the two
        // methods stop agreeing on the codes.
        switch (viewType) {
            case 0: {
                View vg = inflater.inflate(R.layout.item_image_carrusel_environment, parent, false);
                return new ImageHolder(vg);
            }
            case 1: {
                View vg = inflater.inflate(R.layout.item_video_carrusel_environment, parent, false);
                return new VideoHolder(vg);
            }
            default:
                throw new IllegalArgumentException("Tipo de vista desconocido");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String url = list.get(position);


        // Uses the holder's own type rather than recomputing it from the string, so the cast
        // always matches the layout that was actually inflated.
        int viewType = holder.getItemViewType();

        switch (viewType) {

            case 0:
                ((ImageHolder) holder).bindImage(url);
                break;
            case 1:
                ((VideoHolder) holder).bindVideo(url);
                break;
        }
    }
    @Override
    public int getItemViewType(int position) {

        String filePath = list.get(position);

        // The suffix test is case-sensitive: "clip.mp4" gives 1 and plays as video, while
        // "clip.MP4" or "clip.mov" gives 0 and is loaded as an image.
        if (filePath.endsWith(".mp4")){
            return 1;
        }else
            return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void bindImage(String url) {
            Glide.with(itemView).load(url).into(imageView);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        private final PlayerView playerView;
        /**
         * Public so code outside the holder can reach the current player; it is null until the
         * first bind.
         */
        public VideoStreamPlayer player ;

        public VideoHolder(View itemView) {
            super(itemView);
            playerView = (PlayerView) itemView.findViewById(R.id.playerView);
        }



        public void bindVideo(String url) {
                // A new player is created every time the holder is rebound; the previous one is
                // released first.
                if (player != null) player.releasePlayer();
                player = new VideoStreamPlayer(playerView.getContext(), Uri.parse(url));
                player.attachToView(playerView.getContext(), playerView);

        }
    }
}
