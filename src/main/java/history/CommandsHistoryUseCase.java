/*
 * ApiRequest subclass whose createCall builds the Rx call on the command API; the schedulers go to
 * the base class. This class only supplies the account filter and turns the response's rows array
 * into SentCommand objects.
 */
package history;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.model.commands.SentCommand;

import java.util.List;

import api.ServiceFactory;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import request.ApiRequest;

/**
 * The remote commands sent to an account, newest first (rest/search/p_comandos_ip).
 */
public class CommandsHistoryUseCase extends ApiRequest<List<SentCommand>> {
    private final String accountId;

    public CommandsHistoryUseCase(Scheduler subscribeOn, Scheduler observeOn, String accountId) {
        super(subscribeOn, observeOn);
        this.accountId = accountId;
    }

    @Override
    protected Observable<List<SentCommand>> createCall() {
        // The account id is sent as a JSON string in quotes; "7" gives
        // [{"property":"cmd_idcuenta","value":"7"}].
        String filter = "[{\"property\":\"cmd_idcuenta\",\"value\":\"" + accountId + "\"}]";
        // The current time in milliseconds goes with every call, so no two calls send the same
        // value.
        return ServiceFactory.getCommandApi().searchIpCommands(filter, System.currentTimeMillis())
                .map((JsonObject response) -> new Gson().<List<SentCommand>>fromJson(response.getAsJsonArray("rows"),
                        new TypeToken<List<SentCommand>>() {}.getType()));
    }
}
