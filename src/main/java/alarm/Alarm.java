/*
 * Keeps an alarm's identity in final fields and its optional settings in fields that default to
 * empty text, zero or false. The short constructor leaves those defaults in place. The long one
 * fills them in, and the Bluetooth one sets only the colour and the selection.
 */
package alarm;

/**
 * One button of the "My alarms" grid: its type (1 panic, 2 fire, 3 assistance, 4 on the go, 5 here I am),
 * label, icon, the behaviour chosen for it (category: 1 panic, 2 coded, 3 simple, 4 timed), status and
 * button image, and for the configurable kinds the page to open, web page, phone number, colour and alert code.
 */
public class Alarm {
    private final int type;
    private final String name;
    private final int icon;
    private final int category;
    private final int status;
    /**
     * These stay empty strings until the long constructor sets them. If that constructor is passed
     * null, the null replaces the empty default.
     */
    private String alertCode = "";
    private int timeout;
    private String url = "";
    private String phoneNumber = "";
    private String color = "";
    private String iconResource = "";
    private boolean selected;

    public Alarm(int type, String name, int icon, int category, int status, String iconResource) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.category = category;
        this.status = status;
        this.iconResource = iconResource;
    }

    public Alarm(int type, String name, int icon, int category, int status, String iconResource, int timeout,
                 String url, String phoneNumber, String color, String alertCode) {
        // Delegates first so the identity fields are set once, by the short constructor, and then
        // overwrites the empty defaults.
        this(type, name, icon, category, status, iconResource);
        this.timeout = timeout;
        this.url = url;
        this.phoneNumber = phoneNumber;
        this.color = color;
        this.alertCode = alertCode;
    }

    /** An alarm offered for a Bluetooth button, in its colour; selected when the button raises it now. */
    public Alarm(int type, String name, int icon, int color, int status, boolean selected) {
        // The category here is always 0, outside the 1 to 4 range of the behaviours, and the icon
        // resource is empty.
        this(type, name, icon, 0, status, "");
        // The colour arrives as an int and is kept as its decimal text, so 255 becomes "255" and a
        // negative packed colour keeps its minus sign.
        this.color = String.valueOf(color);
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getCategory() {
        return category;
    }

    public String getAlertCode() {
        return alertCode;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getColor() {
        return color;
    }

    public String getIconResource() {
        return iconResource;
    }
}
