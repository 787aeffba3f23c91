package datasource;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import api.ServiceFactory;
import app.model.MediaItem;
import app.repository.MediaRepository;
import callback.ResultCallback;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import request.ApiRequest;

/**
 * The evidence (photos, audios, videos) of one event (rest/search/p_rximgByFilter by rec_iid).
 */
public class EvidenceDataSource extends ApiRequest<List<MediaItem>> implements MediaRepository {
    private final String eventId;

    public EvidenceDataSource(Scheduler subscribeOn, Scheduler observeOn, String eventId) {
        super(subscribeOn, observeOn);
        this.eventId = eventId;
    }

    @Override
    protected Observable<List<MediaItem>> createCall() {
        String filter = "[{\"property\":\"rec_iid\",\"value\":\"" + eventId + "\"}]";
        return ServiceFactory.getReportApi().searchImagesByFilter(filter, System.currentTimeMillis())
                .map((JsonObject response) -> new Gson().<List<MediaItem>>fromJson(response.getAsJsonArray("rows"),
                        new TypeToken<List<MediaItem>>() {}.getType()));
    }

    @Override
    public void loadMedia(ResultCallback<List<MediaItem>> callback) {
        execute(callback);
    }
}
