/*
 * Searches the history report for one account, limited to a single rec id. The paging, sort and
 * origin defaults are fixed in the path, so only the three parameters vary.
 */
package api;

import io.reactivex.Observable;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HistoryApi {

    @GET("rest/search/reportehistorico?Origenes=&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]")
    Observable<JsonObject> searchHistoryReportByRec(
            @Query("cuentas") int accountId,
            @Query("onlyRec_iid") String recIid,
            @Query("_dc") long timestamp
    );
}
