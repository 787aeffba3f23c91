/*
 * Searches the answered surveys by filter and parses the reply into an EnrollResponse.
 */
package api;

import io.reactivex.Observable;
import app.survey.EnrollResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SurveyApi {
    @GET("/rest/search/p_encuesta_respondidasSearch")
    Observable<EnrollResponse> searchSurveys(@Query("filter") String filter, @Query("_dc") long timestamp);
}
