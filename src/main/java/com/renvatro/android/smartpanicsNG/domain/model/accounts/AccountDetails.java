/*
 * Holds one account record as Gson fills it from JSON, each string field bound to the key in its
 * @SerializedName. Most values pass through plain getters and setters unchanged, and only three
 * getters derive anything. The two color getters turn a decimal color number with blue in its high
 * byte into an opaque Android color int, falling back to white or black. The date getter parses
 * whichever of the two alarm time strings is set, falling back to the current time.
 */
package com.renvatro.android.smartpanicsNG.domain.model.accounts;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountDetails {
    @SerializedName("cue_iid")
    String id;
    @SerializedName("cod_cdescripcionUAP")
    String alarma;
    @SerializedName("cue_cnombre")
    String nombre;
    @SerializedName("cue_ctelefono")
    String telefono;
    @SerializedName("cue_clinea")
    String linea;
    @SerializedName("cue_ccalle")
    String calle;
    @SerializedName("cue_ccodigopostal")
    String codigoPostal;
    @SerializedName("cue_provincia")
    String provincia;
    @SerializedName("cue_clocalidad")
    String localidad;
    @SerializedName("tip_cdescripcion")
    String tipo;
    @SerializedName("cue_ncuenta")
    String numeroCuenta;
    @SerializedName("sta_nestado")
    String estado;
    @SerializedName("tip_nCondicion")
    String condicion;
    @SerializedName("est_nestado")
    String estadoHabilitacion;
    @SerializedName("cue_cemail")
    String email;
    @SerializedName("rec_tfechahora")
    String fechaAlarma;
    @SerializedName("cue_cobservacion")
    String observacion;
    @SerializedName("cue_nllaveul")
    String llave;
    /**
     * Has no setter, so only deserialization fills it. When it is non-empty it takes precedence
     * over fechaAlarma in getFechaAlarmaDate.
     */
    @SerializedName("_tfechahoraUAPOffzet")
    String fechaAlarmaOffset;
    /**
     * Kept as the raw decimal string and converted on each getBackgroundColor call. Like
     * colorLetra and codigoTipo, it has no setter.
     */
    @SerializedName("cod_ncolorUAP")
    String backgroundColor;
    @SerializedName("cod_nColorLetraUAP")
    String colorLetra;
    @SerializedName("Situacion")
    String situacion;
    @SerializedName("tip_nTipo")
    String codigoTipo;

    public String getAlarma() {
        return alarma;
    }

    /**
     * Returns an opaque color int built from backgroundColor, or Color.WHITE when the string is
     * null or not a decimal integer.
     */
    public int getBackgroundColor() {

        try {
            String hex;
            // Parsed as base 10, so a hex string such as "FF0000" throws and yields white. Any
            // bits above the low 24 are dropped by the masks below.
            int txtColorInt = Integer.parseInt(backgroundColor);

            // the stored value is BGR; swap red and blue and make it opaque
            int rr,gg,bb;
            rr = (txtColorInt & 0x000000FF);
            gg = (txtColorInt & 0x0000FF00) >> 8;
            bb = (txtColorInt & 0x00FF0000) >> 16;

            // Example: a stored "255" gives rr 255, gg 0 and bb 0, so the rebuilt value is
            // 0xFF0000 with red now in the high byte.
            hex = Integer.toHexString(((rr & 0xff)<<16) | ((gg & 0xff)<<8) |
                    ((bb & 0xff)));
            // Subtracting 2^24 from a value in 0..0xFFFFFF wraps it to a negative int whose top
            // byte is 0xFF, i.e. full alpha, so 0xFF0000 becomes 0xFFFF0000, opaque red.
            return Integer.parseInt(hex, 16) - 16777216;

        } catch (Exception ignored) {
            return Color.WHITE;
        }

    }

    public String getCalle() {
        return calle;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getCodigoTipo() {
        return codigoTipo;
    }

    /**
     * Applies the same conversion as getBackgroundColor to colorLetra, but a null or non-numeric
     * value falls back to Color.BLACK.
     */
    public int getColorLetra() {
        try {
            String hex;
            int txtColorInt = Integer.parseInt(colorLetra);

            // the stored value is BGR; swap red and blue and make it opaque
            int rr,gg,bb;
            rr = (txtColorInt & 0x000000FF);
            gg = (txtColorInt & 0x0000FF00) >> 8;
            bb = (txtColorInt & 0x00FF0000) >> 16;

            hex = Integer.toHexString(((rr & 0xff)<<16) | ((gg & 0xff)<<8) |
                    ((bb & 0xff)));
            return Integer.parseInt(hex, 16) - 16777216;

        } catch (Exception ignored) {
            return Color.BLACK;
        }
    }

    public String getCondicion() {
        return condicion;
    }

    public String getEmail() {
        return email;
    }

    public String getEstado() {
        return estado;
    }

    public String getEstadoHabilitacion() {
        return estadoHabilitacion;
    }

    public String getFechaAlarma() {
        return fechaAlarma;
    }

    /**
     * Parses the alarm time in the 12-hour "MM/dd/yyyy hh:mm:ss a" pattern with the US locale, so
     * the AM/PM marker must be in English.
     */
    public Date getFechaAlarmaDate() {

        SimpleDateFormat pf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

        try {

            // The offset string wins whenever it is non-empty. If it fails to parse, control jumps
            // to the catch and fechaAlarma is never tried.
            if (fechaAlarmaOffset != null && !fechaAlarmaOffset.isEmpty()) {
                return pf.parse(fechaAlarmaOffset);
            }

            // An empty fechaAlarma is not filtered out here, so it throws ParseException and falls
            // through to the current time.
            if (fechaAlarma != null) return pf.parse(fechaAlarma);
        } catch (ParseException ignored) {}

        // Reached when both strings are null or parsing failed, so callers always get a non-null
        // Date, stamped with the time of the call.
        return new Date();
    }

    public String getId() {
        return id;
    }

    public String getLinea() {
        return linea;
    }

    public String getLlave() {
        return llave;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public String getObservacion() {
        return observacion;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getSituacion() {
        return situacion;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTipo() {
        return tipo;
    }

    public void setAlarma(String alarma) {
        this.alarma = alarma;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public void setCondicion(String condicion) {
        this.condicion = condicion;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFechaAlarma(String fecha_hora) {
        this.fechaAlarma = fecha_hora;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumeroCuenta(String numero_cuenta) {
        this.numeroCuenta = numero_cuenta;
    }

    public void setObservacion( String observacion ) {
        this.observacion = observacion;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setSituacion(String situacion) {
        this.situacion = situacion;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
