/*
 * Holds a configuration document that Gson fills from JSON. Each field takes the value of the JSON
 * key named in its @SerializedName annotation. Where there is no annotation, the key follows the
 * field naming policy of the Gson instance doing the parse. The class declares no constructor, so
 * Gson builds it through the implicit no-argument one and the field initializers run first. A key
 * missing from the JSON therefore leaves null for references, 0 for ints, false for booleans and
 * -1 for the three btnHome...Tipo fields. Callers read values through the getters, some fields can
 * be overwritten through setters, and toString renders a selection of fields as one string.
 */
package app.config2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields are plain and non-volatile, and setters change them in place. An instance read on one
 * thread and changed through a setter on another needs outside synchronization for the change to
 * be seen.
 */
public class Config {
    /**
     * Declared as Object, so Gson stores its generic form of whatever JSON value appears. With
     * default settings a JSON object becomes a Map with String keys, an array a List, a number a
     * Double and a string a String.
     */
    private Object notificationConfig;
    private String notificationLevel;


    /**
     * A JSON null leaves this primitive at its current value, because Gson skips assigning null to
     * a primitive field. An absent key leaves 0, so 0 cannot be told apart from missing. A value
     * such as "fast" makes Gson throw JsonSyntaxException and fails the whole parse.
     */
    @SerializedName("speedmax")
    private int speedmax;

    /**
     * Key and field differ only in the first letter's case, and the annotation is what joins them.
     * Renaming the field keeps the mapping, but editing the annotation string changes which JSON
     * key is read.
     */
    @SerializedName("CIDEASSIST")
    private String cIDEASSIST;

    @SerializedName("CIDEFIRE")
    private String cIDEFIRE;

    @SerializedName("CIDESOS")
    private String cIDESOS;

    @SerializedName("CIDESOSDEMORADO")
    private String cIDESOSDEMORADO;

    @SerializedName("CIDESOSDEMORADOI")
    private String cIDESOSDEMORADOI;

    @SerializedName("CIDTST")
    private String cIDTST;

    @SerializedName("CIDESOSDEMORADONOW")
    private String cIDESOSDEMORADONOW;

    /**
     * Kept as raw text: nothing in this class parses or checks it. readerPort is also a String
     * rather than a number, so a JSON port of 8080 is stored as "8080".
     */
    @SerializedName("readerIp")
    private String readerIp;

    /**
     * Elements are untyped and arrive in Gson's generic forms. The getter hands out this same list
     * object, so a change made through it is seen by every later reader of this Config.
     */
    @SerializedName("remoteDesktopURLs")
    private List<Object> remoteDesktopURLs;

    @SerializedName("images")
    private String images;

    @SerializedName("CIDRASSIST")
    private String cIDRASSIST;

    @SerializedName("CIDRSOS")
    private String cIDRSOS;

    /**
     * Has a getter but no setter, so after parsing only Gson writes it. toString includes this
     * value in its output.
     */
    @SerializedName("googleKey")
    private String googleKey;

    @SerializedName("readerPort")
    private String readerPort;

    @SerializedName("CIDRSOSDEMORADOI")
    private String cIDRSOSDEMORADOI;

    @SerializedName("smsTel")
    private String smsTel;

    @SerializedName("email")
    private String email;

    @SerializedName("CIDREAD")
    private String cIDREAD;

    /**
     * Accessors are getTELCRA and setTELCRA, following the JSON key's capitals rather than the
     * field's lower-case t.
     */
    @SerializedName("TELCRA")
    private String tELCRA;

    @SerializedName("CIDESOSDEMORADOMIN")
    private String cIDESOSDEMORADOMIN;

    @SerializedName("CIDRSOSDEMORADO")
    private String cIDRSOSDEMORADO;

    @SerializedName("CIDRFIRE")
    private String cIDRFIRE;

    @SerializedName("DEFAULTIDCUENTA")
    private String dEFAULTIDCUENTA;

    /**
     * Accessors are getBTNASSIST and setBTNASSIST; the same capitalised pattern applies to bTNFIRE
     * and aGREEMENT.
     */
    @SerializedName("BTNASSIST")
    private String bTNASSIST;

    @SerializedName("AGREEMENT")
    private String aGREEMENT;

    @SerializedName("BTNFIRE")
    private String bTNFIRE;

    /**
     * The tracking ints default to 0 when their keys are absent. A JSON number with a fraction,
     * such as 2.5, cannot go into an int, so Gson throws JsonSyntaxException.
     */
    @SerializedName("trackingTrigger")
    private int trackingTrigger;

    @SerializedName("trackingDistance")
    private int trackingDistance;

    @SerializedName("trackingTime")
    private int trackingTime;

    /**
     * Declared as String. Gson's string adapter also accepts a JSON boolean or number here, so
     * true arrives as "true" and 1 as "1". A JSON object or array fails the parse.
     */
    @SerializedName("trackingEnabled")
    private String trackingEnabled;

    /**
     * A quoted value is accepted too: Gson's boolean adapter reads a string with
     * Boolean.parseBoolean. So "true" becomes true and any other text, such as "yes", becomes
     * false.
     */
    @SerializedName("battcontrol")
    private boolean battcontrol;

    /**
     * Follows the same boolean rules as battcontrol. Its accessors are isHBcontrol and
     * setHBcontrol, matching the key's capital HB rather than the field's lower-case h.
     */
    @SerializedName("HBcontrol")
    private boolean hBcontrol;

    /**
     * The JSON key begins with a capital L. Under the default naming policy and without this
     * annotation, Gson would look for licenseVersion, find nothing and leave the field null.
     */
    @SerializedName("LicenseVersion")
    private String licenseVersion;

    @SerializedName("btnSugerir")
    private String btnSugerir;

    @SerializedName("btnRequestService")
    private String btnRequestService;

    @SerializedName("btnRequestServiceNombre")
    private String btnRequestServiceNombre;

    @SerializedName("btnMisAlarmas")
    private String btnMisAlarmas;

    /**
     * Each ...Sort field is a primitive int that defaults to 0. Two entries whose keys are absent
     * both hold 0 and cannot be ordered by this number alone.
     */
    @SerializedName("btnMisAlarmasSort")
    private int btnMisAlarmasSort;

    @SerializedName("btnMisMensajes")
    private String btnMisMensajes;

    @SerializedName("btnMisMensajesSort")
    private int btnMisMensajesSort;

    @SerializedName("habilitarMultimedia")
    private String habilitarMultimedia;

    /**
     * Gson reads the declared generic type List<MainFunction>, so each element is built as a
     * MainFunction. This is the one field that keeps the key's underscore; its getter is spelled
     * getFuncionesPrincipales.
     */
    @SerializedName("funciones_principales")
    private List<MainFunction> funciones_principales;

    @SerializedName("envioVideoAuto")
    private String envioVideoAuto;

    @SerializedName("envioAudioAuto")
    private String envioAudioAuto;

    @SerializedName("modoVecinal")
    private String modoVecinal;

    @SerializedName("modoVecinalURL")
    private String modoVecinalURL;

    /**
     * Twelve numbered slots, N from 1 to 12 with no gaps, each have four keys: btn-formato-N,
     * btn-url-N, btn-target-N and btn-nombre-N. That makes 48 hyphenated keys, each needing its
     * own annotation. These fields have getters only.
     */
    @SerializedName("btn-formato-1")
    private String btnFormato1;

    @SerializedName("btn-url-1")
    private String btnUrl1;

    @SerializedName("btn-target-1")
    private String btnTarget1;

    @SerializedName("btn-nombre-1")
    private String btnNombre1;

    @SerializedName("btn-formato-2")
    private String btnFormato2;

    @SerializedName("btn-url-2")
    private String btnUrl2;

    @SerializedName("btn-target-2")
    private String btnTarget2;

    @SerializedName("btn-nombre-2")
    private String btnNombre2;

    @SerializedName("btn-formato-3")
    private String btnFormato3;

    @SerializedName("btn-url-3")
    private String btnUrl3;

    @SerializedName("btn-target-3")
    private String btnTarget3;

    @SerializedName("btn-nombre-3")
    private String btnNombre3;

    @SerializedName("btn-formato-4")
    private String btnFormato4;

    @SerializedName("btn-url-4")
    private String btnUrl4;

    @SerializedName("btn-target-4")
    private String btnTarget4;

    @SerializedName("btn-nombre-4")
    private String btnNombre4;

    @SerializedName("btn-formato-5")
    private String btnFormato5;

    @SerializedName("btn-url-5")
    private String btnUrl5;

    @SerializedName("btn-target-5")
    private String btnTarget5;

    @SerializedName("btn-nombre-5")
    private String btnNombre5;

    @SerializedName("btn-formato-6")
    private String btnFormato6;

    @SerializedName("btn-url-6")
    private String btnUrl6;

    @SerializedName("btn-target-6")
    private String btnTarget6;

    @SerializedName("btn-nombre-6")
    private String btnNombre6;

    @SerializedName("btn-formato-7")
    private String btnFormato7;

    @SerializedName("btn-url-7")
    private String btnUrl7;

    @SerializedName("btn-target-7")
    private String btnTarget7;

    @SerializedName("btn-nombre-7")
    private String btnNombre7;

    @SerializedName("btn-formato-8")
    private String btnFormato8;

    @SerializedName("btn-url-8")
    private String btnUrl8;

    @SerializedName("btn-target-8")
    private String btnTarget8;

    @SerializedName("btn-nombre-8")
    private String btnNombre8;

    @SerializedName("btn-formato-9")
    private String btnFormato9;

    @SerializedName("btn-url-9")
    private String btnUrl9;

    @SerializedName("btn-target-9")
    private String btnTarget9;

    @SerializedName("btn-nombre-9")
    private String btnNombre9;

    @SerializedName("btn-formato-10")
    private String btnFormato10;

    @SerializedName("btn-url-10")
    private String btnUrl10;

    @SerializedName("btn-target-10")
    private String btnTarget10;

    @SerializedName("btn-nombre-10")
    private String btnNombre10;

    @SerializedName("btn-formato-11")
    private String btnFormato11;

    @SerializedName("btn-url-11")
    private String btnUrl11;

    @SerializedName("btn-target-11")
    private String btnTarget11;

    @SerializedName("btn-nombre-11")
    private String btnNombre11;

    /**
     * Slot 12 is the last one. Each slot is a set of separate fields rather than a list, so
     * another slot needs four new annotated fields and their getters.
     */
    @SerializedName("btn-formato-12")
    private String btnFormato12;

    @SerializedName("btn-url-12")
    private String btnUrl12;

    @SerializedName("btn-target-12")
    private String btnTarget12;

    @SerializedName("btn-nombre-12")
    private String btnNombre12;

    /**
     * groupEnabled and groupMax are both Strings. A JSON true is stored as "true" and a JSON 5 as
     * "5"; nothing here converts either value.
     */
    @SerializedName("groupEnabled")
    private String groupEnabled;

    @SerializedName("groupMax")
    private String groupMax;

    /**
     * Unlike groupEnabled, this flag is an int. A JSON true here fails the parse instead of being
     * stored.
     */
    @SerializedName("userEnabled")
    private int userEnabled;

    /**
     * geocercaCoords is held as one unparsed string, and geocercaDispersion is an int defaulting
     * to 0.
     */
    @SerializedName("geocercaName")
    private String geocercaName;

    @SerializedName("geocercaCoords")
    private String geocercaCoords;

    @SerializedName("geocercaDispersion")
    private int geocercaDispersion;

    /**
     * The JSON key is the singular btnEncuesta, while the field and its accessors use
     * btnEncuestas. The annotation is the only link between the two spellings, so the JSON must
     * use the singular form.
     */
    @SerializedName("btnEncuesta")
    private String btnEncuestas;

    @SerializedName("btnChatNombre")
    private String btnChatNombre;

    @SerializedName("btnChat")
    private String btnChat;

    /**
     * Some button settings here are ints: btnMenuMisContactos, btnConfigConexion and
     * btnConfigMisAlarmas. A quoted number such as "1" still parses into them, but a word such as
     * "on" fails the parse.
     */
    @SerializedName("btnMenuMisContactos")
    private int btnMenuMisContactos;

    @SerializedName("btnEstoyAqui")
    private String btnEstoyAqui;

    @SerializedName("btnExtrasSort")
    private int btnExtrasSort;

    @SerializedName("btnExtras")
    private String btnExtras;

    @SerializedName("btnExtrasNombre")
    private String btnExtrasNombre;

    @SerializedName("btnIdioma")
    private String btnIdioma;

    @SerializedName("btnConfigConexion")
    private int btnConfigConexion;

    @SerializedName("btnConfigMisAlarmas")
    private int btnConfigMisAlarmas;

    @SerializedName("btnHomeFuego")
    private String btnHomeFuego;

    @SerializedName("btnHomeFuegoActividad")
    private String btnHomeFuegoActividad;

    @SerializedName("btnHomeFuegoColor")
    private String btnHomeFuegoColor;

    @SerializedName("btnHomeFuegoTelefono")
    private String btnHomeFuegoTelefono;

    @SerializedName("btnHomeFuegoUrl")
    private String btnHomeFuegoUrl;

    /**
     * Initialized to -1 rather than 0. The initializer runs in the no-argument construction Gson
     * uses and survives when the key is absent or null, so callers can tell a missing value from
     * an explicit 0.
     */
    @SerializedName("btnHomeFuegoTipo")
    private int btnHomeFuegoTipo = -1;

    @SerializedName("btnHomePanico")
    private String btnHomePanico;

    @SerializedName("btnHomePanicoNombre")
    private String btnHomePanicoNombre;

    @SerializedName("btnHomePanicoActividad")
    private String btnHomePanicoActividad;

    @SerializedName("btnHomePanicoColor")
    private String btnHomePanicoColor;

    @SerializedName("btnHomePanicoTelefono")
    private String btnHomePanicoTelefono;

    @SerializedName("btnHomePanicoUrl")
    private String btnHomePanicoUrl;

    /**
     * Uses the same -1 default as btnHomeFuegoTipo, for the same reason.
     */
    @SerializedName("btnHomePanicoTipo")
    private int btnHomePanicoTipo = -1;

    @SerializedName("btnHomeAsistencia")
    private String btnHomeAsistencia;

    @SerializedName("btnHomeAsistenciaActividad")
    private String btnHomeAsistenciaActividad;

    @SerializedName("btnHomeAsistenciaColor")
    private String btnHomeAsistenciaColor;

    @SerializedName("btnHomeAsistenciaTelefono")
    private String btnHomeAsistenciaTelefono;

    @SerializedName("btnHomeAsistenciaUrl")
    private String btnHomeAsistenciaUrl;

    /**
     * Uses the same -1 default as btnHomeFuegoTipo; there is no setter, so only the JSON can
     * change it.
     */
    @SerializedName("btnHomeAsistenciaTipo")
    private int btnHomeAsistenciaTipo = -1;

    @SerializedName("btnHomeEnCamino")
    private String btnHomeEnCamino;

    @SerializedName("btnHomeEnCaminoNombre")
    private String btnHomeEnCaminoNombre;

    @SerializedName("btnHomeEnCaminoColor")
    private String btnHomeEnCaminoColor;

    @SerializedName("btnHomeEstoyAquiNombre")
    private String btnHomeEstoyAquiNombre;

    @SerializedName("btnHomeEstoyAquiColor")
    private String btnHomeEstoyAquiColor;

    /**
     * Each func... entry has a String flag, and some also have a ...URL String and a ...Sort int.
     * Not every set is complete; for example, funcMisAlertasURL has no matching funcMisAlertas
     * field.
     */
    @SerializedName("funcMisCamaras")
    private String funcMisCamaras;

    @SerializedName("funcMisCuentas")
    private String funcMisCuentas;

    @SerializedName("funcMiGrupo")
    private String funcMiGrupo;

    /**
     * The JSON key has a lower-case b in funcbtnBluetooth. toString labels the value with that key
     * spelling, while the getter and setter use the field's capital B.
     */
    @SerializedName("funcbtnBluetooth")
    private String funcBtnBluetooth;

    @SerializedName("funcMisComandos")
    private String funcMisComandos;

    @SerializedName("funcMisComandosURL")
    private String funcMisComandosURL;

    @SerializedName("funcMisCamarasURL")
    private String funcMisCamarasURL;

    @SerializedName("funcMisCuentasURL")
    private String funcMisCuentasURL;

    @SerializedName("funcMisMoviles")
    private String funcMisMoviles;

    @SerializedName("funcMisMovilesURL")
    private String funcMisMovilesURL;

    @SerializedName("funcMisMovilesSort")
    private int funcMisMovilesSort;

    @SerializedName("funcMisCamarasSort")
    private int funcMisCamarasSort;

    @SerializedName("funcMisCuentasSort")
    private int funcMisCuentasSort;

    @SerializedName("funcMiEntorno")
    private String funcMiEntorno;

    @SerializedName("funcMiEntornoNombre")
    private String funcMiEntornoNombre;

    @SerializedName("funcMiEntornoURL")
    private String funcMiEntornoURL;

    @SerializedName("funcMiEntornoSort")
    private int funcMiEntornoSort;

    @SerializedName("funcMiGrupoURL")
    private String funcMiGrupoURL;

    @SerializedName("funcMiGrupoSort")
    private int funcMiGrupoSort;

    @SerializedName("funcMisAlertasURL")
    private String funcMisAlertasURL;

    @SerializedName("btnMisAlarmasURL")
    private String btnMisAlarmasURL;

    @SerializedName("btnMisMensajesURL")
    private String btnMisMensajesURL;

    /**
     * Holds a nested JSON object as AdIdentifiers. There is no getter for the object itself;
     * callers reach it only through getWeSafeId.
     */
    @SerializedName("weSafe")
    private AdIdentifiers weSafe;

    /**
     * The key is LandingMobileURL, with a capital L and upper-case URL, while the field ends in
     * Url. There is no setter, so only parsing writes it.
     */
    @SerializedName("LandingMobileURL")
    private String landingMobileUrl;

    /**
     * Getters return the stored field unchanged, so a String getter gives null when its key was
     * missing. getLandingMobileUrl and getWeSafeId are the only accessors that substitute or
     * derive a value.
     */
    public String getBtnHomeAsistenciaColor() {
        return btnHomeAsistenciaColor;
    }

    public String getBtnTarget6() {
        return btnTarget6;
    }

    public int getGeocercaDispersion() {
        return geocercaDispersion;
    }

    /**
     * Setters overwrite the parsed value in memory with no checks, and null is accepted and
     * returned by later getters. Fields without a setter are written only by Gson's reflective
     * parse.
     */
    public void setCIDRFIRE(String cIDRFIRE) {
        this.cIDRFIRE = cIDRFIRE;
    }

    public String getBtnHomeAsistenciaTelefono() {
        return btnHomeAsistenciaTelefono;
    }

    public String getBtnTarget7() {
        return btnTarget7;
    }

    public String getGeocercaName() {
        return geocercaName;
    }

    public void setCIDRSOS(String cIDRSOS) {
        this.cIDRSOS = cIDRSOS;
    }

    /**
     * Returns -1 when the JSON had no btnHomeAsistenciaTipo key or gave null, because the
     * initializer value is kept.
     */
    public int getBtnHomeAsistenciaTipo() {
        return btnHomeAsistenciaTipo;
    }

    public String getBtnTarget8() {
        return btnTarget8;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public void setCIDRSOSDEMORADO(String cIDRSOSDEMORADO) {
        this.cIDRSOSDEMORADO = cIDRSOSDEMORADO;
    }

    public String getBtnHomeAsistenciaUrl() {
        return btnHomeAsistenciaUrl;
    }

    public String getBtnTarget9() {
        return btnTarget9;
    }

    /**
     * Returns text rather than a boolean: a JSON true comes back as "true", and a missing key as
     * null.
     */
    public String getGroupEnabled() {
        return groupEnabled;
    }

    public void setCIDRSOSDEMORADOI(String cIDRSOSDEMORADOI) {
        this.cIDRSOSDEMORADOI = cIDRSOSDEMORADOI;
    }

    public String getBtnHomeEnCamino() {
        return btnHomeEnCamino;
    }

    public String getBtnUrl1() {
        return btnUrl1;
    }

    /**
     * Returns the value as text, such as "10". Converting it with Integer.parseInt throws
     * NumberFormatException on null or non-numeric text, so a caller doing that must guard the
     * conversion.
     */
    public String getGroupMax() {
        return groupMax;
    }

    public void setCIDTST(String cIDTST) {
        this.cIDTST = cIDTST;
    }

    public String getBtnHomeEnCaminoColor() {
        return btnHomeEnCaminoColor;
    }

    public String getBtnUrl10() {
        return btnUrl10;
    }

    public String getImages() {
        return images;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBtnHomeEnCaminoNombre() {
        return btnHomeEnCaminoNombre;
    }

    public String getBtnUrl11() {
        return btnUrl11;
    }

    /**
     * Maps a missing or JSON-null key to an empty string, so this getter never returns null. A
     * document without LandingMobileURL gives the same result as one that sets it to "".
     */
    public String getLandingMobileUrl() {
        return landingMobileUrl == null ? "" : landingMobileUrl;
    }

    public void setEnvioAudioAuto(String envioAudioAuto) {
        this.envioAudioAuto = envioAudioAuto;
    }

    public String getBtnHomeEstoyAquiColor() {
        return btnHomeEstoyAquiColor;
    }

    public String getBtnUrl12() {
        return btnUrl12;
    }

    public String getLicenseVersion() {
        return licenseVersion;
    }

    public void setEnvioVideoAuto(String envioVideoAuto) {
        this.envioVideoAuto = envioVideoAuto;
    }

    public String getBtnHomeEstoyAquiNombre() {
        return btnHomeEstoyAquiNombre;
    }

    public String getBtnUrl2() {
        return btnUrl2;
    }

    public String getModoVecinal() {
        return modoVecinal;
    }

    public void setFuncBtnBluetooth(String funcBtnBluetooth) {
        this.funcBtnBluetooth = funcBtnBluetooth;
    }

    public String getBtnHomeFuego() {
        return btnHomeFuego;
    }

    public String getBtnUrl3() {
        return btnUrl3;
    }

    public String getReaderIp() {
        return readerIp;
    }

    public void setFuncMiEntorno(String funcMiEntorno) {
        this.funcMiEntorno = funcMiEntorno;
    }

    public String getBtnHomeFuegoActividad() {
        return btnHomeFuegoActividad;
    }

    public String getBtnUrl4() {
        return btnUrl4;
    }

    public String getReaderPort() {
        return readerPort;
    }

    public void setFuncMiGrupo(String funcMiGrupo) {
        this.funcMiGrupo = funcMiGrupo;
    }

    public String getBtnHomeFuegoColor() {
        return btnHomeFuegoColor;
    }

    public String getBtnUrl5() {
        return btnUrl5;
    }

    public String getSmsTel() {
        return smsTel;
    }

    public void setFuncMisCamaras(String funcMisCamaras) {
        this.funcMisCamaras = funcMisCamaras;
    }

    public String getBtnHomeFuegoTelefono() {
        return btnHomeFuegoTelefono;
    }

    public String getBtnUrl6() {
        return btnUrl6;
    }

    /**
     * Returns 0 both when speedmax was absent and when the JSON set it to 0.
     */
    public int getSpeedmax() {
        return speedmax;
    }

    public void setFuncMisCuentas(String funcMisCuentas) {
        this.funcMisCuentas = funcMisCuentas;
    }

    /**
     * Returns -1 when the key was absent or null, though a JSON value of -1 looks the same. Any
     * other value, 0 included, came from the document, since there is no setter.
     */
    public int getBtnHomeFuegoTipo() {
        return btnHomeFuegoTipo;
    }

    public String getBtnUrl7() {
        return btnUrl7;
    }

    public String getTELCRA() {
        return tELCRA;
    }

    public void setFuncMisMoviles(String funcMisMoviles) {
        this.funcMisMoviles = funcMisMoviles;
    }

    public String getBtnHomeFuegoUrl() {
        return btnHomeFuegoUrl;
    }

    public String getBtnUrl8() {
        return btnUrl8;
    }

    public int getTrackingDistance() {
        return trackingDistance;
    }

    public void setHBcontrol(boolean hBcontrol) {
        this.hBcontrol = hBcontrol;
    }

    public String getBtnHomePanico() {
        return btnHomePanico;
    }

    public String getBtnUrl9() {
        return btnUrl9;
    }

    /**
     * Returns text: a JSON true arrives as "true", a JSON 1 as "1", and an absent key as null.
     */
    public String getTrackingEnabled() {
        return trackingEnabled;
    }

    public void setHabilitarMultimedia(String habilitarMultimedia) {
        this.habilitarMultimedia = habilitarMultimedia;
    }

    public String getBtnHomePanicoActividad() {
        return btnHomePanicoActividad;
    }

    public String getCIDEASSIST() {
        return cIDEASSIST;
    }

    public int getTrackingTime() {
        return trackingTime;
    }

    public void setModoVecinal(String modoVecinal) {
        this.modoVecinal = modoVecinal;
    }

    public String getBtnHomePanicoColor() {
        return btnHomePanicoColor;
    }

    public String getCIDEFIRE() {
        return cIDEFIRE;
    }

    /**
     * Checks weSafe first, so a document without a weSafe object returns null instead of throwing
     * NullPointerException. Otherwise it returns what AdIdentifiers.getIdsPublicidad gives.
     */
    public String getWeSafeId() {
        if (weSafe == null) {
            return null;
        } else {
            return weSafe.getIdsPublicidad();
        }    }

    public void setReaderIp(String readerIp) {
        this.readerIp = readerIp;
    }

    public String getBtnHomePanicoNombre() {
        return btnHomePanicoNombre;
    }

    public String getCIDESOS() {
        return cIDESOS;
    }

    /**
     * Returns false both when the key is absent and when it is false. A quoted "TRUE" also reads
     * as true, because Boolean.parseBoolean ignores case.
     */
    public boolean isBattcontrol() {
        return battcontrol;
    }

    public void setReaderPort(String readerPort) {
        this.readerPort = readerPort;
    }

    public String getBtnHomePanicoTelefono() {
        return btnHomePanicoTelefono;
    }

    public String getCIDESOSDEMORADO() {
        return cIDESOSDEMORADO;
    }

    public boolean isHBcontrol() {
        return hBcontrol;
    }

    public void setSmsTel(String smsTel) {
        this.smsTel = smsTel;
    }

    public int getBtnHomePanicoTipo() {
        return btnHomePanicoTipo;
    }

    public String getCIDESOSDEMORADOI() {
        return cIDESOSDEMORADOI;
    }

    public void setBTNASSIST(String bTNASSIST) {
        this.bTNASSIST = bTNASSIST;
    }

    /**
     * Accepts any int, negatives included; nothing here clamps or checks the range.
     */
    public void setSpeedmax(int speedmax) {
        this.speedmax = speedmax;
    }

    public String getBtnHomePanicoUrl() {
        return btnHomePanicoUrl;
    }

    public String getCIDESOSDEMORADOMIN() {
        return cIDESOSDEMORADOMIN;
    }

    public void setBTNFIRE(String bTNFIRE) {
        this.bTNFIRE = bTNFIRE;
    }

    public void setTELCRA(String tELCRA) {
        this.tELCRA = tELCRA;
    }

    public String getBtnIdioma() {
        return btnIdioma;
    }

    public String getCIDESOSDEMORADONOW() {
        return cIDESOSDEMORADONOW;
    }

    public void setBattcontrol(boolean battcontrol) {
        this.battcontrol = battcontrol;
    }

    public void setTrackingDistance(int trackingDistance) {
        this.trackingDistance = trackingDistance;
    }

    public int getBtnMenuMisContactos() {
        return btnMenuMisContactos;
    }

    public String getCIDRASSIST() {
        return cIDRASSIST;
    }

    public void setBtnChatNombre(String btnChatNombre) {
        this.btnChatNombre = btnChatNombre;
    }

    /**
     * Stores the text exactly as given. To match what Gson produces from a JSON true, pass "true".
     */
    public void setTrackingEnabled(String trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public String getBtnMisAlarmas() {
        return btnMisAlarmas;
    }

    public String getCIDRFIRE() {
        return cIDRFIRE;
    }

    public void setBtnEncuestas(String btnEncuestas) {
        this.btnEncuestas = btnEncuestas;
    }

    public void setTrackingTime(int trackingTime) {
        this.trackingTime = trackingTime;
    }

    public int getBtnMisAlarmasSort() {
        return btnMisAlarmasSort;
    }

    public String getCIDRSOS() {
        return cIDRSOS;
    }

    public void setBtnEstoyAqui(String btnEstoyAqui) {
        this.btnEstoyAqui = btnEstoyAqui;
    }

    public String getAGREEMENT() {
        return aGREEMENT;
    }

    public String getBtnMisAlarmasURL() {
        return btnMisAlarmasURL;
    }

    public String getCIDRSOSDEMORADO() {
        return cIDRSOSDEMORADO;
    }

    public void setBtnExtras(String btnExtras) {
        this.btnExtras = btnExtras;
    }

    public String getBTNASSIST() {
        return bTNASSIST;
    }

    public String getBtnMisMensajes() {
        return btnMisMensajes;
    }

    public String getCIDRSOSDEMORADOI() {
        return cIDRSOSDEMORADOI;
    }

    public void setBtnHomeAsistencia(String btnHomeAsistencia) {
        this.btnHomeAsistencia = btnHomeAsistencia;
    }

    public String getBTNFIRE() {
        return bTNFIRE;
    }

    public String getBtnMisMensajesURL() {
        return btnMisMensajesURL;
    }

    public String getCIDTST() {
        return cIDTST;
    }

    public String getCIDREAD() {
        return cIDREAD;
    }

    public void setBtnHomeAsistenciaColor(String btnHomeAsistenciaColor) {
        this.btnHomeAsistenciaColor = btnHomeAsistenciaColor;
    }

    public String getBtnChat() {
        return btnChat;
    }

    public String getBtnNombre1() {
        return btnNombre1;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the live list, not a copy, or null if the key was missing. Elements need casting;
     * with default Gson settings a number element comes back as a Double, so 3 reads as 3.0.
     */
    public List<Object> getRemoteDesktopURLs() {
        return remoteDesktopURLs;
    }

    /**
     * Returns the untyped value. With default settings a JSON object comes back as a Map with
     * String keys, so callers cast before reading fields from it.
     */
    public Object getNotificationConfig() {
        return notificationConfig;
    }

    public String getNotificationLevel() {
        return notificationLevel;
    }

    public void setBtnHomeEnCamino(String btnHomeEnCamino) {
        this.btnHomeEnCamino = btnHomeEnCamino;
    }

    public String getBtnChatNombre() {
        return btnChatNombre;
    }

    public String getBtnNombre10() {
        return btnNombre10;
    }

    public String getEnvioAudioAuto() {
        return envioAudioAuto;
    }

    public void setBtnHomeEnCaminoColor(String btnHomeEnCaminoColor) {
        this.btnHomeEnCaminoColor = btnHomeEnCaminoColor;
    }

    /**
     * Returns 0 when the key is absent. A quoted number such as "1" in the JSON also reaches this
     * int as 1.
     */
    public int getBtnConfigConexion() {
        return btnConfigConexion;
    }

    public String getBtnNombre11() {
        return btnNombre11;
    }

    public String getEnvioVideoAuto() {
        return envioVideoAuto;
    }

    public void setBtnHomeEnCaminoNombre(String btnHomeEnCaminoNombre) {
        this.btnHomeEnCaminoNombre = btnHomeEnCaminoNombre;
    }

    public int getBtnConfigMisAlarmas() {
        return btnConfigMisAlarmas;
    }

    public String getBtnNombre12() {
        return btnNombre12;
    }

    public String getFuncBtnBluetooth() {
        return funcBtnBluetooth;
    }

    public void setBtnHomeEstoyAquiColor(String btnHomeEstoyAquiColor) {
        this.btnHomeEstoyAquiColor = btnHomeEstoyAquiColor;
    }

    /**
     * Backed by the JSON key btnEncuesta, in the singular.
     */
    public String getBtnEncuestas() {
        return btnEncuestas;
    }

    public String getBtnNombre2() {
        return btnNombre2;
    }

    public String getFuncMiEntorno() {
        return funcMiEntorno;
    }

    public void setBtnHomeEstoyAquiNombre(String btnHomeEstoyAquiNombre) {
        this.btnHomeEstoyAquiNombre = btnHomeEstoyAquiNombre;
    }

    public String getBtnEstoyAqui() {
        return btnEstoyAqui;
    }

    public String getBtnNombre3() {
        return btnNombre3;
    }

    public int getFuncMiEntornoSort() {
        return funcMiEntornoSort;
    }

    public void setBtnHomeFuego(String btnHomeFuego) {
        this.btnHomeFuego = btnHomeFuego;
    }

    public String getBtnExtras() {
        return btnExtras;
    }

    public String getBtnNombre4() {
        return btnNombre4;
    }

    public String getFuncMiEntornoURL() {
        return funcMiEntornoURL;
    }

    public void setBtnHomeFuegoColor(String btnHomeFuegoColor) {
        this.btnHomeFuegoColor = btnHomeFuegoColor;
    }

    public String getBtnExtrasNombre() {
        return btnExtrasNombre;
    }

    public String getBtnNombre5() {
        return btnNombre5;
    }

    public String getFuncMiGrupo() {
        return funcMiGrupo;
    }

    public void setBtnHomePanico(String btnHomePanico) {
        this.btnHomePanico = btnHomePanico;
    }

    public int getBtnExtrasSort() {
        return btnExtrasSort;
    }

    public String getBtnNombre6() {
        return btnNombre6;
    }

    public int getFuncMiGrupoSort() {
        return funcMiGrupoSort;
    }

    public void setBtnHomePanicoColor(String btnHomePanicoColor) {
        this.btnHomePanicoColor = btnHomePanicoColor;
    }

    /**
     * Each numbered-slot getter reads only its own field, and there is no indexed accessor. Code
     * that walks all twelve slots must call each getter by name.
     */
    public String getBtnFormato1() {
        return btnFormato1;
    }

    public String getBtnNombre7() {
        return btnNombre7;
    }

    public String getFuncMiGrupoURL() {
        return funcMiGrupoURL;
    }

    public void setBtnHomePanicoNombre(String btnHomePanicoNombre) {
        this.btnHomePanicoNombre = btnHomePanicoNombre;
    }

    public String getBtnFormato10() {
        return btnFormato10;
    }

    public String getBtnNombre8() {
        return btnNombre8;
    }

    public String getFuncMisAlertasURL() {
        return funcMisAlertasURL;
    }

    public void setBtnIdioma(String btnIdioma) {
        this.btnIdioma = btnIdioma;
    }

    public String getBtnFormato11() {
        return btnFormato11;
    }

    public String getBtnNombre9() {
        return btnNombre9;
    }

    public String getFuncMisCamaras() {
        return funcMisCamaras;
    }

    public void setBtnMisAlarmas(String btnMisAlarmas) {
        this.btnMisAlarmas = btnMisAlarmas;
    }

    public String getBtnFormato12() {
        return btnFormato12;
    }

    public String getBtnRequestService() {
        return btnRequestService;
    }

    public int getFuncMisCamarasSort() {
        return funcMisCamarasSort;
    }

    public void setBtnMisMensajes(String btnMisMensajes) {
        this.btnMisMensajes = btnMisMensajes;
    }

    public String getBtnFormato2() {
        return btnFormato2;
    }

    public String getBtnRequestServiceNombre() {
        return btnRequestServiceNombre;
    }

    public String getFuncMisCamarasURL() {
        return funcMisCamarasURL;
    }

    public void setBtnRequestServiceNombre(String btnRequestServiceNombre) {
        this.btnRequestServiceNombre = btnRequestServiceNombre;
    }

    public String getBtnFormato3() {
        return btnFormato3;
    }

    public String getBtnSugerir() {
        return btnSugerir;
    }

    public String getFuncMisComandos() {
        return funcMisComandos;
    }

    public void setBtnSugerir(String btnSugerir) {
        this.btnSugerir = btnSugerir;
    }

    public String getBtnFormato4() {
        return btnFormato4;
    }

    public String getBtnTarget1() {
        return btnTarget1;
    }

    public String getFuncMisCuentas() {
        return funcMisCuentas;
    }

    public void setCIDEASSIST(String cIDEASSIST) {
        this.cIDEASSIST = cIDEASSIST;
    }

    public String getBtnFormato5() {
        return btnFormato5;
    }

    public String getBtnTarget10() {
        return btnTarget10;
    }

    public int getFuncMisCuentasSort() {
        return funcMisCuentasSort;
    }

    public void setCIDEFIRE(String cIDEFIRE) {
        this.cIDEFIRE = cIDEFIRE;
    }

    /**
     * Builds one string by concatenation and wraps every value in single quotes, numbers and
     * booleans included. A speedmax of 80 renders as ,speedmax = '80', and a null String as
     * 'null'. Labels use the JSON key for the btn-N slots and funcbtnBluetooth, and the field name
     * elsewhere, as in cIDESOS.
     */
    @Override
    public String toString() {
        // Only the listed fields appear: weSafe, landingMobileUrl, funciones_principales,
        // notificationConfig and the geocerca fields, among others, are left out. The first entry
        // has no leading comma and every later one starts with one, so reordering entries must
        // keep that pattern. remoteDesktopURLs is rendered through List.toString, for example '[a,
        // b]'.
        return
                "Config{" +
                        "funcMisMoviles = '" + funcMisMoviles + '\'' +
                        ",btnHomeAsistencia = '" + btnHomeAsistencia + '\'' +
                        ",speedmax = '" + speedmax + '\'' +
                        ",envioVideoAuto = '" + envioVideoAuto + '\'' +
                        ",btnHomeFuego = '" + btnHomeFuego + '\'' +
                        ",groupMax = '" + groupMax + '\'' +
                        ",btnHomePanicoNombre = '" + btnHomePanicoNombre + '\'' +
                        ",trackingEnabled = '" + trackingEnabled + '\'' +
                        ",btnHomePanico = '" + btnHomePanico + '\'' +
                        ",trackingTime = '" + trackingTime + '\'' +
                        ",btnHomeEnCamino = '" + btnHomeEnCamino + '\'' +
                        ",btnHomeEstoyAquiNombre = '" + btnHomeEstoyAquiNombre + '\'' +
                        ",btnSugerir = '" + btnSugerir + '\'' +
                        ",btnEstoyAqui = '" + btnEstoyAqui + '\'' +
                        ",battcontrol = '" + battcontrol + '\'' +
                        ",modoVecinal = '" + modoVecinal + '\'' +
                        ",btnMisAlarmas = '" + btnMisAlarmas + '\'' +
                        ",habilitarMultimedia = '" + habilitarMultimedia + '\'' +
                        ",envioAudioAuto = '" + envioAudioAuto + '\'' +
                        ",btnMisMensajes = '" + btnMisMensajes + '\'' +
                        ",hBcontrol = '" + hBcontrol + '\'' +
                        ",userEnabled = '" + userEnabled + '\'' +
                        ",btnHomeAsistenciaColor = '" + btnHomeAsistenciaColor + '\'' +
                        ",btnExtras = '" + btnExtras + '\'' +
                        ",btnExtrasNombre = '" + btnExtrasNombre + '\'' +
                        ",btnHomeEnCaminoNombre = '" + btnHomeEnCaminoNombre + '\'' +
                        ",btnHomeEstoyAquiColor = '" + btnHomeEstoyAquiColor + '\'' +
                        ",btnHomePanicoColor = '" + btnHomePanicoColor + '\'' +
                        ",funcMisCamaras = '" + funcMisCamaras + '\'' +
                        ",btnHomeFuegoColor = '" + btnHomeFuegoColor + '\'' +
                        ",groupEnabled = '" + groupEnabled + '\'' +
                        ",funcMisCuentas = '" + funcMisCuentas + '\'' +
                        ",btnHomeEnCaminoColor = '" + btnHomeEnCaminoColor + '\'' +
                        ",btnIdioma = '" + btnIdioma + '\'' +
                        ",trackingDistance = '" + trackingDistance + '\'' +
                        ",funcMiGrupo = '" + funcMiGrupo + '\'' +
                        ",funcbtnBluetooth = '" + funcBtnBluetooth + '\'' +
                        ",btn-formato-5 = '" + btnFormato5 + '\'' +
                        ",btn-formato-4 = '" + btnFormato4 + '\'' +
                        ",cIDESOS = '" + cIDESOS + '\'' +
                        ",btn-formato-3 = '" + btnFormato3 + '\'' +
                        ",btn-formato-2 = '" + btnFormato2 + '\'' +
                        ",btn-formato-1 = '" + btnFormato1 + '\'' +
                        ",cIDESOSDEMORADO = '" + cIDESOSDEMORADO + '\'' +
                        ",cIDESOSDEMORADONOW = '" + cIDESOSDEMORADONOW + '\'' +
                        ",readerIp = '" + readerIp + '\'' +
                        ",btn-nombre-2 = '" + btnNombre2 + '\'' +
                        ",btn-nombre-1 = '" + btnNombre1 + '\'' +
                        ",remoteDesktopURLs = '" + remoteDesktopURLs + '\'' +
                        ",btn-formato-9 = '" + btnFormato9 + '\'' +
                        ",btn-formato-8 = '" + btnFormato8 + '\'' +
                        ",btn-formato-7 = '" + btnFormato7 + '\'' +
                        ",btn-formato-6 = '" + btnFormato6 + '\'' +
                        ",images = '" + images + '\'' +
                        ",cIDTST = '" + cIDTST + '\'' +
                        ",btn-url-7 = '" + btnUrl7 + '\'' +
                        ",btn-url-8 = '" + btnUrl8 + '\'' +
                        ",btn-url-9 = '" + btnUrl9 + '\'' +
                        ",cIDRASSIST = '" + cIDRASSIST + '\'' +
                        ",btn-url-1 = '" + btnUrl1 + '\'' +
                        ",cIDRSOS = '" + cIDRSOS + '\'' +
                        ",btn-url-2 = '" + btnUrl2 + '\'' +
                        ",btn-url-3 = '" + btnUrl3 + '\'' +
                        ",btn-url-4 = '" + btnUrl4 + '\'' +
                        ",btn-url-5 = '" + btnUrl5 + '\'' +
                        ",btn-url-6 = '" + btnUrl6 + '\'' +
                        ",cIDRSOSDEMORADOI = '" + cIDRSOSDEMORADOI + '\'' +
                        ",trackingTrigger = '" + trackingTrigger + '\'' +
                        ",email = '" + email + '\'' +
                        ",readerPort = '" + readerPort + '\'' +
                        ",cIDESOSDEMORADOI = '" + cIDESOSDEMORADOI + '\'' +
                        ",bTNFIRE = '" + bTNFIRE + '\'' +
                        ",smsTel = '" + smsTel + '\'' +
                        ",cIDREAD = '" + cIDREAD + '\'' +
                        ",googleKey = '" + googleKey + '\'' +
                        ",tELCRA = '" + tELCRA + '\'' +
                        ",cIDEFIRE = '" + cIDEFIRE + '\'' +
                        ",btn-target-12 = '" + btnTarget12 + '\'' +
                        ",btn-target-11 = '" + btnTarget11 + '\'' +
                        ",btn-target-10 = '" + btnTarget10 + '\'' +
                        ",cIDESOSDEMORADOMIN = '" + cIDESOSDEMORADOMIN + '\'' +
                        ",btn-target-1 = '" + btnTarget1 + '\'' +
                        ",btn-target-2 = '" + btnTarget2 + '\'' +
                        ",btn-target-3 = '" + btnTarget3 + '\'' +
                        ",btn-url-12 = '" + btnUrl12 + '\'' +
                        ",btn-target-4 = '" + btnTarget4 + '\'' +
                        ",btn-target-5 = '" + btnTarget5 + '\'' +
                        ",aGREEMENT = '" + aGREEMENT + '\'' +
                        ",btn-target-6 = '" + btnTarget6 + '\'' +
                        ",btn-target-7 = '" + btnTarget7 + '\'' +
                        ",cIDEASSIST = '" + cIDEASSIST + '\'' +
                        ",btn-target-8 = '" + btnTarget8 + '\'' +
                        ",btn-target-9 = '" + btnTarget9 + '\'' +
                        ",btn-url-10 = '" + btnUrl10 + '\'' +
                        ",btn-url-11 = '" + btnUrl11 + '\'' +
                        ",cIDRSOSDEMORADO = '" + cIDRSOSDEMORADO + '\'' +
                        ",btn-formato-11 = '" + btnFormato11 + '\'' +
                        ",btn-nombre-9 = '" + btnNombre9 + '\'' +
                        ",btn-formato-12 = '" + btnFormato12 + '\'' +
                        ",btn-nombre-8 = '" + btnNombre8 + '\'' +
                        ",btn-nombre-12 = '" + btnNombre12 + '\'' +
                        ",btn-nombre-7 = '" + btnNombre7 + '\'' +
                        ",btn-formato-10 = '" + btnFormato10 + '\'' +
                        ",btn-nombre-6 = '" + btnNombre6 + '\'' +
                        ",btn-nombre-10 = '" + btnNombre10 + '\'' +
                        ",btn-nombre-5 = '" + btnNombre5 + '\'' +
                        ",btn-nombre-11 = '" + btnNombre11 + '\'' +
                        ",btn-nombre-4 = '" + btnNombre4 + '\'' +
                        ",btn-nombre-3 = '" + btnNombre3 + '\'' +
                        ",cIDRFIRE = '" + cIDRFIRE + '\'' +
                        ",dEFAULTIDCUENTA = '" + dEFAULTIDCUENTA + '\'' +
                        ",bTNASSIST = '" + bTNASSIST + '\'' +
                        ",btnMisAlarmasURL = '" + btnMisAlarmasURL + '\'' +
                        ",funcMiGrupoURL = '" + funcMiGrupoURL + '\'' +
                        ",funcMisAlertasURL = '" + funcMisAlertasURL + '\'' +
                        ",funcMisCuentasURL = '" + funcMisCuentasURL + '\'' +
                        ",funcMisMovilesURL = '" + funcMisMovilesURL + '\'' +
                        ",btnMisMensajesURL = '" + btnMisMensajesURL + '\'' +
                        ",funcMisCamarasURL = '" + funcMisCamarasURL + '\'' +
                        ",funcMisComandosURL = '" + funcMisComandosURL + '\'' +
                        ",modoVecinalURL = '" + modoVecinalURL + '\'' +
                        "}";
    }

    public String getBtnFormato6() {
        return btnFormato6;
    }

    public String getBtnTarget11() {
        return btnTarget11;
    }

    public String getFuncMisCuentasURL() {
        return funcMisCuentasURL;
    }

    public void setCIDESOS(String cIDESOS) {
        this.cIDESOS = cIDESOS;
    }

    public String getBtnFormato7() {
        return btnFormato7;
    }

    public String getBtnTarget12() {
        return btnTarget12;
    }

    public String getFuncMisMoviles() {
        return funcMisMoviles;
    }

    public void setCIDESOSDEMORADO(String cIDESOSDEMORADO) {
        this.cIDESOSDEMORADO = cIDESOSDEMORADO;
    }

    public String getBtnFormato8() {
        return btnFormato8;
    }

    public String getBtnTarget2() {
        return btnTarget2;
    }

    public int getFuncMisMovilesSort() {
        return funcMisMovilesSort;
    }

    public void setCIDESOSDEMORADOI(String cIDESOSDEMORADOI) {
        this.cIDESOSDEMORADOI = cIDESOSDEMORADOI;
    }

    public String getBtnFormato9() {
        return btnFormato9;
    }

    public String getBtnTarget3() {
        return btnTarget3;
    }

    public String getFuncMisMovilesURL() {
        return funcMisMovilesURL;
    }

    public void setCIDESOSDEMORADOMIN(String cIDESOSDEMORADOMIN) {
        this.cIDESOSDEMORADOMIN = cIDESOSDEMORADOMIN;
    }

    public String getBtnHomeAsistencia() {
        return btnHomeAsistencia;
    }

    public String getBtnTarget4() {
        return btnTarget4;
    }

    /**
     * Returns the parsed list itself, so adding or removing elements through it changes what every
     * later caller sees. The result is null when funciones_principales was absent.
     */
    public List<MainFunction> getFuncionesPrincipales() { return funciones_principales; }

    public void setCIDESOSDEMORADONOW(String cIDESOSDEMORADONOW) {
        this.cIDESOSDEMORADONOW = cIDESOSDEMORADONOW;
    }

    public String getBtnHomeAsistenciaActividad() {
        return btnHomeAsistenciaActividad;
    }

    public String getBtnTarget5() {
        return btnTarget5;
    }

    /**
     * Returns the coordinates as one unparsed string, or null when the key is absent.
     */
    public String getGeocercaCoords() {
        return geocercaCoords;
    }

    /**
     * The setter name keeps the JSON key's capitals while writing the lower-case-first field
     * cIDRASSIST. The annotation maps that field from the key CIDRASSIST.
     */
    public void setCIDRASSIST(String cIDRASSIST) {
        this.cIDRASSIST = cIDRASSIST;
    }
}
