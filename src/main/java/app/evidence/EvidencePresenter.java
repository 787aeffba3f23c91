/*
 * Loads an event's media through a repository, sorts the files by type into photo, audio and video
 * path lists, and tells an EvidenceView which sections and states to show. attachView must be
 * called before load, showLocation or updateView, since each of them calls into the view. The
 * three lists stay null until categorize has run. showLocation separately turns the event's GPS
 * fields and radius into a map location.
 */
package app.evidence;

import com.google.android.gms.maps.model.LatLng;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;

import app.model.MediaItem;

import app.repository.MediaRepository;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import app.util.AddressCallback;

public class EvidencePresenter {
    private EvidenceView view;
    private ArrayList<String> videos;
    private ArrayList<String> photos;
    private ArrayList<String> audios;
    /**
     * Static, so the constructor's assignment replaces it for every instance; showLocation reads
     * the instance's own eventSettings instead.
     */
    public static EventRecord searchSettings;
    private final EventRecord eventSettings;
    /**
     * Rebuilds all three lists on each call, so a reload does not append to earlier results;
     * matching is case-sensitive, so an item typed "jpg" is not a photo.
     */
    public void categorize(List<MediaItem> mediaItems) {
        videos = new ArrayList<>();
        photos=new ArrayList<>();
        audios=new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            String type= mediaItems.get(i).getType();
            // Items of any other type are skipped
            switch(type){
                case "JPG":
                    photos.add(mediaItems.get(i).getPath());
                    break;
                case "MP3":
                    audios.add(mediaItems.get(i).getPath());
                    break;
                case "MP4":
                    videos.add(mediaItems.get(i).getPath());
                    break;
            }
        }
    }
    public void showLocation(){
        String latitude= eventSettings.getGpsLatitud();
        String longitude=eventSettings.getGpsLongitud();
        String radius= eventSettings.getRadius();
        // Any empty field means no location, which is reported as a null position with radius 0.
        if(latitude.equals("") || longitude.equals("") || radius.equals("")){
            view.setLocation(null,0);
        }else {
            // The radius is parsed as a float and truncated, so "150.7" gives 150; text that is
            // not a number makes the parse throw.
            float radiusFloat = Float.parseFloat(radius);
            view.setLocation(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)),(int)radiusFloat);
        }
    }
    private MediaRepository mediaRepository;
    public void load(){
        view.setLoading(true);
        view.setContentVisible(false);
        mediaRepository.loadMedia(new ResultCallback<List<MediaItem>>() {
            @Override
            public void onSuccess(List<MediaItem> value) {
                // categorize must run before updateView, which reads the three lists.
                categorize(value);
                updateView();
                view.setLoading(false);
                view.setContentVisible(true);
            }

            @Override
            public void onError(Throwable error) {
                // On error the content stays hidden, as it was set at the start of load.
                view.setLoading(false);
                view.showError(true);
            }

            @Override
            public void onComplete() {
            }
        });
    }
    public EvidencePresenter(MediaRepository mediaRepository, EventRecord searchSettings){
        this.mediaRepository=mediaRepository;
        this.searchSettings=searchSettings;
        this.eventSettings=searchSettings;
    }

    public ArrayList<String> getAudios() {
        return audios;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<String> getVideos() {
        return videos;
    }

    public void reload(){
        load();
    }
    public void updateView(){
        // addView records whether videos or audios are shown; photos alone still reach
        // applyVisibility through the first branch of the photo check.
        boolean addView=false;
        if(videos.size()>0){
            view.setVideosVisible(true);
            addView=true;
        }else{
            view.setVideosVisible(false);
        }
        if(audios.size()>0){
            view.setAudiosVisible(true);
            addView=true;
        }else{
            view.setAudiosVisible(false);
        }
        if(photos.size()>0){
            view.setPhotosVisible(true);
        }else{
            view.setPhotosVisible(false);
            // Nothing to show at all
            if(!addView){
                return;
            }
        }
        view.applyVisibility();
    }
    public void attachView(EvidenceView view) {
        this.view = view;
    }

    AddressCallback addressListener = new AddressCallback() {
        @Override
        public void onAddressReceived(String ad) {
            String label =  RenvaTroApplication.getInstance().getResources()
                    .getString(R.string.address) + ": ";
            // For an address "Main St 1" the view receives the localized address label, a colon
            // and a space, then "Main St 1".
            ad = label+ ad;
            view.setAddress(ad);
        }
    };
}
