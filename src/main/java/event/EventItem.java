package event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One event of the history report (rest/search/reportehistorico): its id, the account and user that
 * raised it, the user's name, and where it happened (latitude, longitude and radius as text, empty
 * when unknown).
 */
public class EventItem implements Parcelable {
    private String id;
    @SerializedName("rec_iidcuenta")
    private String recIidcuenta;
    @SerializedName("rec_iusuario")
    private String recIusuario;
    @SerializedName("usu_cnombre")
    private String usuarioCnombre;
    @SerializedName("gps_rLatitud")
    private String latitude;
    @SerializedName("gps_rLongitud")
    private String longitude;
    @SerializedName("gps_rRadio")
    private String radius;

    protected EventItem(Parcel in) {
        id = in.readString();
        recIidcuenta = in.readString();
        recIusuario = in.readString();
        usuarioCnombre = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(recIidcuenta);
        dest.writeString(recIusuario);
        dest.writeString(usuarioCnombre);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventItem> CREATOR = new Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel in) {
            return new EventItem(in);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getRecIidcuenta() {
        return recIidcuenta;
    }

    public String getRecIusuario() {
        return recIusuario;
    }

    public String getUsuarioCnombre() {
        return usuarioCnombre;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }
}
