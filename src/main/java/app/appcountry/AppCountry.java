/*
 * Holds one app-to-country link that Gson reads from or writes to JSON under the keys given by
 * each @SerializedName. getFirstRow builds an entry that is not tied to any app.
 */
package app.appcountry;

import app.config.Pais;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppCountry {

    @SerializedName("idApp")
    @Expose
    private Integer idApp;
    @SerializedName("idPais")
    @Expose
    private Integer idPais;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("pais")
    @Expose
    private Pais pais;

    /**
     * Returns an entry whose nested Pais has id -1 and the given name. Its own idApp, idPais and
     * id stay null, so that -1 and the name are the only data it carries.
     */
    public static AppCountry getFirstRow(String nombre) {
        Pais command = new Pais();
        command.setId(-1);
        command.setNombre(nombre);
        AppCountry appCountry = new AppCountry();
        appCountry.setPais(command);
        return appCountry;
    }

    public Integer getIdApp() {
        return idApp;
    }

    public void setIdApp(Integer idApp) {
        this.idApp = idApp;
    }

    public Integer getIdPais() {
        return idPais;
    }

    public void setIdPais(Integer idPais) {
        this.idPais = idPais;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Pais getPais() {
        return pais;
    }

    public void setPais(Pais pais) {
        this.pais = pais;
    }

}
