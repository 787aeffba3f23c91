package api;

import app.survey.EnrollResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SurveyApi {
    @GET("/rest/search/p_encuesta_respondidasSearch")
    zh.e_2<EnrollResponse> searchSurveys(@Query("filter") String filter, @Query("_dc") long timestamp);
}
