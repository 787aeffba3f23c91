/*
 * Holds the single idsPublicidad string that Gson fills from JSON, with value-based equality, so
 * two instances compare and hash alike whenever that string matches, including when both are null.
 */
package app.config2;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AdIdentifiers {
    @SerializedName("idsPublicidad")
    private String idsPublicidad;

    public final String getIdsPublicidad() {
        return this.idsPublicidad;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AdIdentifiers)) {
            return false;
        } else {
            AdIdentifiers other = (AdIdentifiers)o;
            // Intrinsics.areEqual treats two nulls as equal, which matches hashCode mapping a null
            // string to 0.
            if (!Intrinsics.areEqual(this.idsPublicidad, other.idsPublicidad)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        return this.idsPublicidad != null ? this.idsPublicidad.hashCode() : 0;
    }

    public String toString() {
        return "WeSafe(idsPublicidad=" + this.idsPublicidad + ")";
    }
}
