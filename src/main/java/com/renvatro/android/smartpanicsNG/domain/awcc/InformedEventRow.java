/*
 * Holds one like or report row keyed by the server's column names, and both Id and id fill the
 * same id field. The numeric columns are ints that read 0 when absent, which means off for check
 * and like for type.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * One like or report on an event (a row of Rest/eventosinformados): the event, check (1 on, 0 off),
 * type (0 like, -1 unlike, 1-3 reports) and the user who made it, with the record's id.
 */
public class InformedEventRow {
    @SerializedName(value = "Id", alternate = {"id"})
    private String id;
    @SerializedName("evi_iRecId")
    private int iRecId;
    @SerializedName("evi_iCheck")
    private int iCheck;
    @SerializedName("evi_iCheckType")
    private int iCheckType;
    @SerializedName("evi_iUsuario")
    private int iUsuario;

    public String getId() { return id; }
    public int getiRecId() { return iRecId; }
    public int getiCheck() { return iCheck; }
    public int getiCheckType() { return iCheckType; }
    public int getiUsuario() { return iUsuario; }
}
