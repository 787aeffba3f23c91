/*
 * Holds the SmartPanic account data that Gson reads from a login reply: identifiers, a token,
 * contact details, its own Config and app versions, plus a hostname and port when the reply moves
 * the account. Fields are set by deserialization; only idcuenta, grupoid and awccusertoken have
 * setters.
 */
package app.config2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmartPanicAccount {	
	
	/**
	 * Primitive, so an absent key leaves it 0, as with awccUserId.
	 */
	@SerializedName("idcuenta")
    private int idcuenta;
	@SerializedName("grupoid")
    private String grupoid;
	@SerializedName("awccusertoken")
    private String awccusertoken;
	@SerializedName("telefono")
    private String telefono;
	@SerializedName("awccUserId")
    private int awccUserId;
	@SerializedName("nombre")
    private String nombre;
	/** The account's user name on the server (what a shortcut's {username} stands for). */
	@SerializedName("username")
    private String username;
	@SerializedName("config")
    private Config config;

	@SerializedName("cue_clinea")
    private String cueClinea;

	/**
	 * Null when the key is absent; no getter reads it, so only toString shows it.
	 */
	@SerializedName("appVersions")
	private List<String> appVersions;

	/** The server this account now lives on, when the login reply moves it. */
	@SerializedName("hostname")
	private String hostname;
	/**
	 * Kept as a string; no parsing happens here.
	 */
	@SerializedName("port")
	private String port;

	public String getHostname() { return hostname; }

	public String getPort() { return port; }


	/**
	 * Starts as "", so an account built without this key reads as empty rather than null.
	 */
	@SerializedName("tel_idKey")
    private String telIdkey = "";


    public void setIdcuenta(int value){
    	idcuenta = value;
    }
    
    public int getIdCuenta(){
    	return idcuenta;
    }
    
    public void setGrupoid(String value){
    	grupoid = value;
    }
    
    public String getGrupoId(){
    	return grupoid;
    }
    
    public void setAwccusertoken(String value){
    	awccusertoken = value;
    }
    
    public String getAwccUserToken(){
    	return awccusertoken;
    }
    
    public String getTelefono(){
    	return telefono;
    }
    
    public int getAwccUserId(){
    	return awccUserId;
    }
    
    public String getNombre(){
    	return nombre;
    }

    public String getUsername(){
    	return username;
    }

    public String getCueClinea(){
        return cueClinea;
    }

    public String getTelIdKey() {

        // Never returns null: a null field comes back as an empty string.
        if (telIdkey != null) {

            return telIdkey;

        } else {

            return "";

        }

    }

    public Config getConfig() {

        return config;

    }

 
    
    /**
     * Omits username, hostname, port and tel_idKey; Config and appVersions appear through their
     * own toString.
     */
    public String toString(){
    	return 
		 "SmartPanic{" + 
			"idcuenta = '" + idcuenta + '\'' + 
			",grupoid = '" + grupoid + '\'' + 
			",awccusertoken = '" + awccusertoken + '\'' + 
			",telefono = '" + telefono + '\'' + 
			",awccUserId = '" + awccUserId + '\'' + 
			",nombre = '" + nombre + '\'' +
			",config = '" + config + '\'' +
				",appVersions = '" + appVersions + '\'' +
				",cueCLinea = '" + cueClinea + '\'' +
			"}";
    }

}
