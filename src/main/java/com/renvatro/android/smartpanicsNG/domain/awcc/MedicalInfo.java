/*
 * Holds a protected person's medical record as plain fields and passes it between components as a
 * Parcelable. The Parcel constructor reads values in exactly the order writeToParcel writes them,
 * so a new field must go into both at the same position or every later value is read into the
 * wrong field. Coded answers stay ints and the doctor and insurer codes stay strings.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The medical record of a protected person of an account (Rest/Cuenta/{id}/MedicalInfo). Gender 1
 * is male; disabled, ambulance and lives-alone are 0 unknown, 1 yes, 2 no; doctor and insurer are
 * t_medicos codes.
 */
public class MedicalInfo implements Parcelable {
    private int asociado;
    private String protegido;
    private int genero;
    private int discapacitado;
    private int ambulancia;
    private int viveSolo;
    private Date fecha;
    private int edad;
    private String observaciones;
    private String doctor;
    private String obraSocial;

    protected MedicalInfo(Parcel in) {
        asociado = in.readInt();
        protegido = in.readString();
        genero = in.readInt();
        discapacitado = in.readInt();
        ambulancia = in.readInt();
        viveSolo = in.readInt();
        long time = in.readLong();
        // Reverses the -1 marker that writeToParcel writes for a null fecha. For example, null
        // becomes -1 and then null again, while Date(1000) becomes 1000 and then Date(1000).
        fecha = time == -1 ? null : new Date(time);
        edad = in.readInt();
        observaciones = in.readString();
        doctor = in.readString();
        obraSocial = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(asociado);
        dest.writeString(protegido);
        dest.writeInt(genero);
        dest.writeInt(discapacitado);
        dest.writeInt(ambulancia);
        dest.writeInt(viveSolo);
        // A Parcel cannot carry a null long, so -1 marks a missing date.
        dest.writeLong(fecha == null ? -1 : fecha.getTime());
        dest.writeInt(edad);
        dest.writeString(observaciones);
        dest.writeString(doctor);
        dest.writeString(obraSocial);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild records from a Parcel; newArray only
     * allocates an empty array.
     */
    public static final Creator<MedicalInfo> CREATOR = new Creator<MedicalInfo>() {
        @Override
        public MedicalInfo createFromParcel(Parcel in) {
            return new MedicalInfo(in);
        }

        @Override
        public MedicalInfo[] newArray(int size) {
            return new MedicalInfo[size];
        }
    };

    public int getAsociado() {
        return asociado;
    }

    public String getProtegido() {
        return protegido;
    }

    public int getGenero() {
        return genero;
    }

    public int getDiscapacitado() {
        return discapacitado;
    }

    public int getAmbulancia() {
        return ambulancia;
    }

    public int getViveSolo() {
        return viveSolo;
    }

    public Date getFecha() {
        return fecha;
    }

    public int getEdad() {
        return edad;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getObraSocial() {
        return obraSocial;
    }
}
