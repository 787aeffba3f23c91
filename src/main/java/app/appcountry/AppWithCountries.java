/*
 * Holds one app as Gson maps it from JSON: its name, its id and the list of its AppCountry links
 * under the "aplicacionPaises" key.
 */
package app.appcountry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppWithCountries {

    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("aplicacionPaises")
    @Expose
    private List<AppCountry> aplicacionPaises = null;


    public List<AppCountry> getAplicacionPaises() {
        return aplicacionPaises;
    }

    public void setAplicacionPaises(List<AppCountry> aplicacionPaises) {
        this.aplicacionPaises = aplicacionPaises;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

}
