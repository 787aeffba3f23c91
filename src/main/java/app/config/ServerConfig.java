package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerConfig {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Integer wrappers rather than int, so that a key missing from the JSON stays null instead of
     * becoming 0.
     */
    @SerializedName("idPais")
    @Expose
    private Integer idPais;
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("dealer")
    @Expose
    private String dealer;
    @SerializedName("pais")
    @Expose
    private Pais pais;
    /**
     * Declared as Object, so Gson fills it with whatever generic structure the JSON holds here,
     * such as a map, list or primitive.
     */
    @SerializedName("proveedorAplicaciones")
    @Expose
    private Object proveedorAplicaciones;
    @SerializedName("puerto")
    @Expose
    private Integer puerto;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     *            The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The idPais
     */
    public Integer getIdPais() {
        return idPais;
    }

    /**
     * @param idPais
     *            The idPais
     */
    public void setIdPais(Integer idPais) {
        this.idPais = idPais;
    }

    /**
     * @return The ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip
     *            The ip
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return The nombre
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * @param nombre
     *            The nombre
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * @return the dealer
     */
    public String getDealer() {
        // Read-only: dealer has no setter and is only filled in by deserialization.
        return dealer;
    }

    /**
     * @return The pais
     */
    public Pais getPais() {
        return pais;
    }

    /**
     * @param pais
     *            The pais
     */
    public void setPais(Pais pais) {
        this.pais = pais;
    }

    /**
     * @return The proveedorAplicaciones
     */
    public Object getProveedorAplicaciones() {
        return proveedorAplicaciones;
    }

    /**
     * @param proveedorAplicaciones
     *            The proveedorAplicaciones
     */
    public void setProveedorAplicaciones(Object proveedorAplicaciones) {
        this.proveedorAplicaciones = proveedorAplicaciones;
    }

    /**
     * @return The puerto
     */
    public Integer getPuerto() {
        return puerto;
    }

    /**
     * @param puerto
     *            The puerto
     */
    public void setPuerto(Integer puerto) {
        this.puerto = puerto;
    }

}
