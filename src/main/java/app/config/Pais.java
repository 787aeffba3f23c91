/*
 * Gson maps the "id" and "nombre" keys onto these fields. The boxed id stays null when its key is
 * missing. @Expose keeps both fields when Gson is set to use only exposed fields.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country of the provider directory: {"id", "nombre"}.
 */
public class Pais {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("nombre")
    @Expose
    private String nombre;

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
