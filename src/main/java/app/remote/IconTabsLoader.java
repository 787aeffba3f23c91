/*
 * Fetches the listing of a folder's ICONTABS directory and turns it into a ContactSettings whose
 * fields hold full file paths. createCall builds the path from the folder given to setFolder,
 * requests it, and maps the JSON reply by checking each row's Name for seven tokens, ALERTAS
 * through ENTORNO. Each token is tied to one setter purely by its position in the chain, for
 * example CAMARAS goes to setCity.
 */
package app.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import request.ApiRequest;

import app.config3.ContactSettings;

import api.ServiceFactory;
import api.SmartPanicApi;

import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class IconTabsLoader extends ApiRequest<ContactSettings> {

    private final SmartPanicApi client;
    private String folder;

    public IconTabsLoader(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        client = ServiceFactory.getAdminSmartPanicApi();
    }

    @Override
    protected Observable<ContactSettings> createCall() {
        // Set the folder before building the call; the request path uses it untrimmed, while
        // result paths trim it.
        String name = "/" + folder + "/ICONTABS";

        // The current time in milliseconds is the second argument, so repeated requests carry
        // different values.
        return client.getSmartPanicFiles(name, System.currentTimeMillis())
                .map(new Function<JsonObject, ContactSettings>() {
                    @Override
                    public ContactSettings apply(JsonObject jsonObject) {
                        JsonArray array = jsonObject.getAsJsonArray("rows");
                        ContactSettings iconTabs = new ContactSettings();
                        String fullName = folder.trim() + "/ICONTABS/";

                        // The first matching token wins, so a name holding both ALERTAS and GRUPOS
                        // goes only to setName. A later row with the same token overwrites the
                        // earlier path, and rows matching no token are ignored. Example: folder
                        // "x" with Name tab_MOVILES.png calls
                        // setStreet("x/ICONTABS/tab_MOVILES.png").
                        for (JsonElement element : array) {
                            String res = element.getAsJsonObject().get("Name").getAsString();
                            if (res.contains("ALERTAS")) {
                                iconTabs.setName(fullName + res);
                            } else if (res.contains("CUENTAS")) {
                                iconTabs.setPhone(fullName + res);
                            } else if (res.contains("EXTRAS")) {
                                iconTabs.setCode(fullName + res);
                            } else if (res.contains("GRUPOS")) {
                                iconTabs.setZip(fullName + res);
                            } else if (res.contains("MOVILES")) {
                                iconTabs.setStreet(fullName + res);
                            } else if (res.contains("CAMARAS")) {
                                iconTabs.setCity(fullName + res);
                            } else if (res.contains("ENTORNO")) {
                                iconTabs.setPhoneAgain(fullName + res);
                            }
                        }
                        return iconTabs;
                    }
                });
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

}
