/*
 * Reads the SPEA event history for an account and searches stored images by filter. The history
 * path is root-absolute and fixes paging, sort and the event filter, so only the account and _dc
 * vary.
 */
package api;

import io.reactivex.Observable;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ReportApi {
    @GET("/rest/search/reportehistorico?Origenes=&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]&filter=[{\"property\":\"rxt_cevento\",\"value\":\"SPEA\"}]")
    Observable<JsonObject> searchReportHistory(@Query("cuentas") int accountId, @Query("_dc") long timestamp);

    @GET("rest/search/p_rximgByFilter?start=0&limit=25")
    Observable<JsonObject> searchImagesByFilter(@Query("filter") String filter, @Query("_dc") long timestamp);

}
