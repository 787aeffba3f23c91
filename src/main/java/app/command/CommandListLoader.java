/*
 * Fetches the panel record for one account and turns its configuration text into a typed command
 * list. createCall builds a filter on the account id and calls the panel endpoint. It reads the
 * first returned row as a CommandList, parses that row's config string with Gson into Command
 * objects, and stores them back on the same CommandList.
 */
package app.command;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import api.CommandApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class CommandListLoader extends ApiRequest<CommandList> {

    CommandApi api;
    String accountId;

    public CommandListLoader(Scheduler scheduler, Scheduler scheduler1, String  accountId) {
        super(scheduler, scheduler1);
        api = ServiceFactory.getCommandApi();
        this.accountId = accountId;
    }

    @Override
    protected Observable<CommandList> createCall() {
        // accountId is inserted without quotes, so "42" gives
        // [{"property":"pan_iidcuenta","value":42}].
        String  filter = "[{\"property\":\"pan_iidcuenta\",\"value\":"+accountId+"}]";
        return api.getPanel( filter, System.currentTimeMillis())
                .map(new Function<JsonObject, CommandList>() {
                    @Override
                    public CommandList apply(JsonObject jsonObject) {
                        // Stays this immutable empty list when the config is null, so callers get
                        // an empty list and never null.
                        List<Command> list = Collections.emptyList();

                        JsonArray  comma = jsonObject.getAsJsonArray("rows");

                        Gson gson = new Gson();
                        // Only the first row is used; an empty rows array makes get(0) throw, and
                        // the stream ends with that error.
                        CommandList commandList = gson.fromJson(comma.get(0), CommandList.class);
                        String com = commandList.getPanCconfig();

                        if (com != null) {
                            try {
                                // The config may be a JSON object that wraps the list under
                                // "commands", or the list text itself. If parsing it as an object
                                // fails, the exception is only printed and the raw string is
                                // parsed as the list below.
                                JSONObject jsonObject1= new JSONObject(com);
                                if (jsonObject1.has("commands"))
                                    com = jsonObject1.getString("commands");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Type listType = new TypeToken<List<Command>>(){}.getType();

                            list = gson.fromJson(com, listType);

                        }

                        commandList.setComandoList(list);

                        return commandList;
                    }
                });
    }
}
