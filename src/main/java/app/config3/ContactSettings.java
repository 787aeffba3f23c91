/*
 * Holds editable contact data as strings and tells whether it differs from the copy the
 * application keeps in its preferences. Every field starts as "", so a fresh instance compares
 * equal to a stored copy that is also all empty. hasChanged fetches the stored copy again on each
 * call instead of keeping it.
 */
package app.config3;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class ContactSettings {

    private String code = "";
    private String name = "";
    private String city = "";
    private String zip = "";
    private String street = "";
    private String phone = "";
    private String email = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Writes the same phone field as setPhone, so whichever of the two runs last decides the
     * value.
     */
    public void setPhoneAgain(String phoneAgain) {
        this.phone = phoneAgain;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getEmail() {
        return email;
    }

    // Compares against the settings currently stored by the application
    public boolean hasChanged() {
        // The stored copy comes from getIconTabs(). If one of its getters returns null, equals
        // yields false and the method reports a change instead of throwing.
        ContactSettings otherCS = RenvaTroApplication.getPreferences().getIconTabs();
        // Every field, phone included, is compared. A field set
        // to null through a setter throws NullPointerException here.
        boolean changed = !code.equals(otherCS.getCode()) || !street.equals(otherCS.getStreet()) || !city.equals(otherCS.getCity()) || !name.equals(otherCS.getName()) || !zip.equals(otherCS.getZip()) || !phone.equals(otherCS.getPhone()) || !email.equals(otherCS.getEmail());
        return changed;
    }
}
