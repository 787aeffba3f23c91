package contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.List;

/** The backup-SMS contacts (the phone's starred contacts) and the text sent to them. */
public final class ContactsHelper {
    public static final class Contact {
        public final String name;
        public final String number;

        Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }

    /** The contacts that get the backup SMS of the alarm; empty when the contacts cannot be read. */
    public static List<Contact> getContacts(String alarm) {
        List<Contact> contacts = new ArrayList<>();
        try (Cursor c = RenvaTroApplication.getInstance().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.STARRED + "=1", null, null)) {
            while (c != null && c.moveToNext()) {
                contacts.add(new Contact(c.getString(0), c.getString(1)));
            }
        } catch (SecurityException ignored) {
        }
        return contacts;
    }

    /** "<alarm> https://maps.google.com/?q=<lat>,<lng>". */
    public static String buildSmsMessage(String lat, String lng, String alarm, Context context) {
        return alarm + " https://maps.google.com/?q=" + lat + "," + lng;
    }
}
