/*
 * Feeds a list of VideoItem entries to a ListView using two row kinds. Header rows show a group
 * name and cannot be selected; other rows show a name and a description. The row kind comes from
 * each item's isHeader flag.
 */
package app.video2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    Context context;
    List<VideoItem> videos;

    public VideoListAdapter(final Context context, final List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, which is two, so
        // ListView keeps separate recycle pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isHeader = videos.get(position).isHeader();
        if(isHeader) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        int itemViewType = getItemViewType(position);
        if(itemViewType == TYPE_HEADER) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, and getItemId returns 0 for every position, so callers
        // must index the list they passed in themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final VideoItem v = videos.get(position);
        int itemViewType = getItemViewType(position);

        // ListView hands back a recycled view only of the same view type, so a reused view already
        // has the layout this position needs.
        if (view == null) {
            LayoutInflater li = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = (itemViewType == TYPE_HEADER) ? R.layout.item_video_header : R.layout.item_video;
            view = li.inflate(layout, null);
        }

        if(itemViewType == TYPE_HEADER) {
            TextView groupLabel = (TextView)view.findViewById(R.id.labelGroup);
            // A null name is shown as empty text; the description on item rows is set as it is.
            groupLabel.setText((v.getName() != null)? v.getName() : "");
        } else {
            TextView nameLabel = (TextView)view.findViewById(R.id.labelName);
            nameLabel.setText((v.getName() != null)? v.getName() : "");
            TextView descriptionLabel = (TextView)view.findViewById(R.id.labelDescription);
            descriptionLabel.setText(v.getDescription());
        }


        return view;
    }
}
