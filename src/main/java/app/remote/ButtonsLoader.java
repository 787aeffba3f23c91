/*
 * Fetches the listing of a folder's BUTTONS directory and turns it into a ServerSettings holding
 * full file paths. createCall builds the path from the folder given to setFolder, requests it, and
 * maps the JSON reply by scanning each row's Name for the tokens but1 to but5, with one setter per
 * token.
 */
package app.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import request.ApiRequest;

import app.config3.ServerSettings;

import api.ServiceFactory;
import api.SmartPanicApi;

import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class ButtonsLoader extends ApiRequest<ServerSettings> {

    private final SmartPanicApi client;
    private String folder;

    public ButtonsLoader(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        client = ServiceFactory.getAdminSmartPanicApi();
    }

    @Override
    protected Observable<ServerSettings> createCall() {
        // Set the folder before building the call; here it is used untrimmed, but the result paths
        // trim it.
        String name = "/" + folder + "/BUTTONS";

        // The current time in milliseconds is the second argument, so repeated requests differ.
        return client.getSmartPanicFiles(name, System.currentTimeMillis())
                .map(new Function<JsonObject, ServerSettings>() {
                    @Override
                    public ServerSettings apply(JsonObject jsonObject) {

                        JsonArray array = jsonObject.getAsJsonArray("rows");
                        ServerSettings buttons = new ServerSettings();
                        String fullName = folder.trim() + "/BUTTONS/";

                        // Checks run in order, so a name with both but1 and but2 counts as but1. A
                        // later row with the same token overwrites the earlier one, and unmatched
                        // rows are skipped. Example: folder " abc " with img_but3.png gives
                        // setDomain("abc/BUTTONS/img_but3.png").
                        for (JsonElement element : array) {
                            String res = element.getAsJsonObject().get("Name").getAsString();
                            if (res.contains("but1")) {
                                buttons.setUser(fullName + res);
                            } else if (res.contains("but2")) {
                                buttons.setPassword(fullName + res);
                            } else if (res.contains("but3")) {
                                buttons.setDomain(fullName + res);
                            } else if (res.contains("but4")) {
                                buttons.setToken(fullName + res);
                            } else if (res.contains("but5")) {
                                buttons.setServer(fullName + res);
                            }
                        }
                        return buttons;
                    }
                });
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

}
