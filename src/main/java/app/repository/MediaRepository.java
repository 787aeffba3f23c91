/*
 * Asynchronous source contract: implementations deliver the whole list through the callback rather
 * than returning it.
 */
package app.repository;

import java.util.List;

import app.model.MediaItem;
import callback.ResultCallback;

/**
 * Where the evidence of an event comes from: it hands the event's media files to the callback.
 */
public interface MediaRepository {
    void loadMedia(ResultCallback<List<MediaItem>> callback);
}
