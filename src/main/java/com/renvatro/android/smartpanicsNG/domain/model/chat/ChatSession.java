/*
 * Holds one chat record as Gson maps it from JSON, with every field a string bound to an
 * identically named key. The chs_ and cms_ fields arrive side by side in one flat object. Nothing
 * is parsed or checked: dates, statuses and ids stay as the raw strings received, and the
 * accessors only read and write them.
 */
package com.renvatro.android.smartpanicsNG.domain.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Being final, with final accessors, neither the class nor any accessor can be overridden.
 */
public final class ChatSession {

    /**
     * Date strings such as this one and chs_lastModification are stored unparsed, so any date
     * handling must happen in the caller.
     */
    @SerializedName("chs_createDate")
    private String chs_createDate;

    /**
     * Any field absent from the JSON stays null, since the class has no constructor or default
     * values.
     */
    @SerializedName("chs_idKey")
    private String chs_idKey;

    @SerializedName("chs_lastModification")
    private String chs_lastModification;

    @SerializedName("chs_name")
    private String chs_name;

    @SerializedName("chs_reciid")
    private String chs_reciid;

    @SerializedName("chs_status")
    private String chs_status;

    @SerializedName("cms_dateCreated")
    private String cms_dateCreated;

    @SerializedName("cms_fromObjectId")
    private String cms_fromObjectId;

    @SerializedName("cms_fromObjectType")
    private String cms_fromObjectType;

    @SerializedName("cms_idKey")
    private String cms_idKey;

    @SerializedName("cms_message")
    private String cms_message;

    @SerializedName("cms_status")
    private String cms_status;

    /**
     * Unlike the other fields, username carries no chs_ or cms_ prefix, and its JSON key is just
     * "username".
     */
    @SerializedName("username")
    private String username;

    /**
     * Each getter returns the stored string itself, which is null when its key was missing from
     * the JSON.
     */
    public final String getChs_createDate() {
        return this.chs_createDate;
    }

    public final String getChs_idKey() {
        return this.chs_idKey;
    }

    public final String getChs_lastModification() {
        return this.chs_lastModification;
    }

    public final String getChs_name() {
        return this.chs_name;
    }

    public final String getChs_reciid() {
        return this.chs_reciid;
    }

    public final String getChs_status() {
        return this.chs_status;
    }

    public final String getCms_dateCreated() {
        return this.cms_dateCreated;
    }

    public final String getCms_fromObjectId() {
        return this.cms_fromObjectId;
    }

    public final String getCms_fromObjectType() {
        return this.cms_fromObjectType;
    }

    public final String getCms_idKey() {
        return this.cms_idKey;
    }

    public final String getCms_message() {
        return this.cms_message;
    }

    public final String getCms_status() {
        return this.cms_status;
    }

    public final String getUsername() {
        return this.username;
    }

    /**
     * The setters accept any value, null included, without validation.
     */
    public final void setChs_createDate(String chs_createDate) {
        this.chs_createDate = chs_createDate;
    }

    public final void setChs_idKey(String chs_idKey) {
        this.chs_idKey = chs_idKey;
    }

    public final void setChs_lastModification(String chs_lastModification) {
        this.chs_lastModification = chs_lastModification;
    }

    public final void setChs_name(String chs_name) {
        this.chs_name = chs_name;
    }

    public final void setChs_reciid(String chs_reciid) {
        this.chs_reciid = chs_reciid;
    }

    public final void setChs_status(String chs_status) {
        this.chs_status = chs_status;
    }

    public final void setCms_dateCreated(String cms_dateCreated) {
        this.cms_dateCreated = cms_dateCreated;
    }

    public final void setCms_fromObjectId(String cms_fromObjectId) {
        this.cms_fromObjectId = cms_fromObjectId;
    }

    public final void setCms_fromObjectType(String cms_fromObjectType) {
        this.cms_fromObjectType = cms_fromObjectType;
    }

    public final void setCms_idKey(String cms_idKey) {
        this.cms_idKey = cms_idKey;
    }

    public final void setCms_message(String cms_message) {
        this.cms_message = cms_message;
    }

    public final void setCms_status(String cms_status) {
        this.cms_status = cms_status;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
