/*
 * Declares the command endpoints: sending a command by id, saving an SMS, listing commands for a
 * device, reading a panel, and searching or posting IP commands. Every call also takes a _dc
 * timestamp query value from the caller.
 */
package api;

import io.reactivex.Observable;
import com.google.gson.JsonObject;

import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommandApi {
    @POST("handler/IRS_SENDCOMMAND_handler")
    Observable<String> sendCommand(@Query("id") String commandId, @Query("_dc") long timestamp);

    @GET("rest/search/savesms")
    Observable<String> saveSms(@Query("iCuenta") String accountId, @Query("iModemSMS") String modemId,
                            @Query("cMessageMerge") String messageMerge, @Query("cDestinoSMS") String phoneDestination,
                            @Query("idCmd") String commandId, @Query("_dc") long timestamp);

    /**
     * These are Integer parameters, so a null value leaves that query parameter out of the URL.
     */
    @GET("rest/Search/TGComandos")
    Observable<JsonObject> getCommands(@Query("tcm_iid") Integer commandType, @Query("id") Integer deviceId,
                                    @Query("_dc") long timestamp);

    @GET("rest/panel/")
    Observable<JsonObject> getPanel(@Query("filter") String filter, @Query("_dc") long timestamp);

    /**
     * The sort order is fixed in the path, with the newest cmd_tfechahora first. Only filter and
     * _dc are added to it.
     */
    @GET("rest/search/p_comandos_ip?sort=[{\"property\":\"cmd_tfechahora\",\"direction\":\"DESC\"}]")
    Observable<JsonObject> searchIpCommands(@Query("filter") String filter, @Query("_dc") long timestamp);

    @POST("rest/p_comandos_ip/")
    Observable<CommandRequest> sendIpCommand(@Body CommandRequest commandRequest, @Query("_dc") long timestamp);

}
