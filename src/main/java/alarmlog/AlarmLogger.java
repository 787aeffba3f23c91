/*
 * Writes rows to and reads rows from a local SQLite table named log through LogDatabase, and
 * echoes most messages to logcat under the tag LOG. Each insert opens a fresh LogDatabase on the
 * application instance, builds a values string by concatenation for the seven columns name, day,
 * hour, action, alarmCode, packetid and json, then closes it. Insert failures are printed and
 * swallowed, so callers never see them. The click, cancel, widget and setting helpers stamp the
 * current time and delegate to insertLogEntry, while logEscaped and logTagged delegate to
 * insertLog; getLogs reads the rows back as LogEntry objects.
 */
package alarmlog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import database.LogDatabase;
import encoding.Base64Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import model.LogEntry;

public final class AlarmLogger {
    /**
     * Shared by every method; its 14-character yyyyMMddHHmmss output is what the fixed
     * substring(0, 8) and substring(8, 14) splits rely on.
     */
    private static final SimpleDateFormat dateFormat;
    /**
     * Has only constructors here and carries no state.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * With limit -1 every row is read in the order SQLite returns them; any other value gives at
     * most the 100 rows with the highest id, newest first. An empty table yields an empty list.
     */
    public final List<LogEntry> getLogs(int limit) {
        SQLiteDatabase database;
        String query;
        ArrayList arrayList = new ArrayList();
        LogDatabase logDatabase = new LogDatabase(RenvaTroApplication.getInstance());
        if (limit != -1) {
            database = logDatabase.getDatabase();
            // The CASE expressions cut name and json to their first 1024 characters and append
            // '...', so longer stored values never come back whole; the brackets quote action as
            // an identifier, and it is still read back under the column name action.
            query = "SELECT CASE WHEN LENGTH(name) > 1024 THEN substr(name,1,1024) || '...' ELSE name END AS name, day,hour, [action] ,alarmCode,packetid,CASE WHEN LENGTH(json) > 1024 THEN substr(json,1,1024) || '...' ELSE json END AS json FROM log ORDER BY id DESC LIMIT 100";
        } else {
            database = logDatabase.getDatabase();
            query = "SELECT CASE WHEN LENGTH(name) > 1024 THEN substr(name,1,1024) || '...' ELSE name END AS name, day,hour, [action] ,alarmCode,packetid,CASE WHEN LENGTH(json) > 1024 THEN substr(json,1,1024) || '...' ELSE json END AS json FROM log";
        }
        Cursor cursor = database.rawQuery(query, (String[]) null);
        // moveToFirst is false for an empty result, so the loop body never runs when there are no
        // rows.
        if (cursor.moveToFirst()) {
            do {
                arrayList.add(new LogEntry(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("day")), cursor.getString(cursor.getColumnIndex("hour")), cursor.getString(cursor.getColumnIndex("action")), cursor.getString(cursor.getColumnIndex("alarmCode")), cursor.getString(cursor.getColumnIndex("packetid")), cursor.getString(cursor.getColumnIndex("json"))));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before its database, and only after every row has been copied into
        // the list.
        cursor.close();
        logDatabase.close();
        return arrayList;
    }

    public final void logEscaped(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // insertLog doubles the quotes for the SQL literal, so the text is stored as given.
        Log.d("LOG", text);
        insertLog(text);
    }

    public final void insertLog(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Doubling the quotes keeps the name inside its SQL string literal; the contains check
        // only skips the replace when there is nothing to change.
        if (StringsKt.contains(name, "'", false)) {
            name = StringsKt.replace(name, "'", "''", false);
        }
        Log.d("LOG", name);
        // The time is taken before the database is opened, so it marks the call rather than the
        // moment of the write.
        String format = dateFormat.format(new Date());
        try {
            LogDatabase logDatabase = new LogDatabase(RenvaTroApplication.getInstance());
            Intrinsics.checkNotNullExpressionValue(format, "date");
            // In the 14-character text, characters 0 to 7 are the yyyyMMdd day and characters 8 to
            // 13 are the HHmmss hour.
            String day = format.substring(0, 8);
            Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");
            String hour = format.substring(8, 14);
            Intrinsics.checkNotNullExpressionValue(hour, "this as java.lang.String…ing(startIndex, endIndex)");
            // action, alarmCode, packetid and json are stored as empty strings.
            logDatabase.insert("log", "name, day, hour, action, alarmCode, packetid, json", "'" + name + "','" + day + "','" + hour + "','','','',''");
            logDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void insertLogWithJson(String name, String json) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(json, "json");
        if (StringsKt.contains(name, "'", false)) {
            name = StringsKt.replace(name, "'", "''", false);
        }
        Log.d("LOG", name);
        String format = dateFormat.format(new Date());
        try {
            LogDatabase logDatabase = new LogDatabase(RenvaTroApplication.getInstance());
            Intrinsics.checkNotNullExpressionValue(format, "date");
            String day = format.substring(0, 8);
            Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");
            String hour = format.substring(8, 14);
            Intrinsics.checkNotNullExpressionValue(hour, "this as java.lang.String…ing(startIndex, endIndex)");
            // json is escaped through escapeQuotes like name, and the three middle columns stay
            // empty.
            logDatabase.insert("log", "name, day, hour, action, alarmCode, packetid, json", "'" + name + "','" + day + "','" + hour + "','','','','" + escapeQuotes(json) + "'");
            logDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * name and alarmCode have no null check; escapeQuotes hands back null, and Java concatenation
     * then stores the four letters null inside the quotes.
     */
    public final void insertLogEntry(String name, String day, String hour, String action, String alarmCode, String packetid) {
        Intrinsics.checkNotNullParameter(day, "day");
        Intrinsics.checkNotNullParameter(hour, "hour");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(packetid, "packetid");
        // Only the action text is echoed to logcat here.
        Log.d("LOG", action);
        try {
            LogDatabase logDatabase = new LogDatabase(RenvaTroApplication.getInstance());
            // action and packetid have their single quotes deleted rather than doubled, so any
            // quote in them is lost; the json column is left empty.
            logDatabase.insert("log", "name, day, hour, action, alarmCode, packetid, json", "'" + escapeQuotes(name) + "','" + escapeQuotes(day) + "','" + escapeQuotes(hour) + "','" + StringsKt.replace(action, "'", "", false) + "','" + escapeQuotes(alarmCode) + "','" + StringsKt.replace(packetid, "'", "", false) + "',''");
            logDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same quoting rules as insertLogEntry, but every argument must be non-null and
     * json is stored escaped; nothing is echoed to logcat.
     */
    public final void insertFullLog(String name, String day, String hour, String action, String alarmCode, String packetid, String json) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(day, "day");
        Intrinsics.checkNotNullParameter(hour, "hour");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(alarmCode, "alarmCode");
        Intrinsics.checkNotNullParameter(packetid, "packetid");
        Intrinsics.checkNotNullParameter(json, "json");
        try {
            LogDatabase logDatabase = new LogDatabase(RenvaTroApplication.getInstance());
            logDatabase.insert("log", "name, day, hour, action, alarmCode, packetid, json", "'" + escapeQuotes(name) + "','" + escapeQuotes(day) + "','" + escapeQuotes(hour) + "','" + StringsKt.replace(action, "'", "", false) + "','" + escapeQuotes(alarmCode) + "','" + StringsKt.replace(packetid, "'", "", false) + "','" + escapeQuotes(json) + "'");
            logDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal; null is passed through.
    private static String escapeQuotes(String value) {
        return value == null ? null : StringsKt.replace(value, "'", "''", false);
    }

    /**
     * Records the alarm name both as the row name and after the CLICK ALARM prefix in action;
     * alarmCode may be null.
     */
    public final void logClickAlarm(String alarmName, String alarmCode, String packetid) {
        Intrinsics.checkNotNullParameter(alarmName, "alarmName");
        Intrinsics.checkNotNullParameter(packetid, "packetid");
        String format = dateFormat.format(new Date());
        Intrinsics.checkNotNullExpressionValue(format, "date");
        String day = format.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");
        String hour = format.substring(8, 14);
        Intrinsics.checkNotNullExpressionValue(hour, "this as java.lang.String…ing(startIndex, endIndex)");
        insertLogEntry(alarmName, day, hour, "CLICK ALARM: " + alarmName, alarmCode, packetid);
    }

    /**
     * The ack argument is stored in the packetid column.
     */
    public final void logCancelAlarm(String alarmName, String alarmCode, String ack) {
        Intrinsics.checkNotNullParameter(alarmName, "alarmName");
        Intrinsics.checkNotNullParameter(ack, "ack");
        String format = dateFormat.format(new Date());
        Intrinsics.checkNotNullExpressionValue(format, "date");
        String day = format.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");
        String hour = format.substring(8, 14);
        Intrinsics.checkNotNullExpressionValue(hour, "this as java.lang.String…ing(startIndex, endIndex)");
        insertLogEntry(alarmName, day, hour, "CLICK CANCEL ALARM: " + alarmName, alarmCode, ack);
    }

    /**
     * Works like logClickAlarm but uses the WIDGET CLICK ALARM prefix and requires a non-null
     * alarmCode.
     */
    public final void logWidgetClick(String alarmName, String alarmCode, String packetid) {
        Intrinsics.checkNotNullParameter(alarmName, "alarmName");
        Intrinsics.checkNotNullParameter(alarmCode, "alarmCode");
        Intrinsics.checkNotNullParameter(packetid, "packetid");
        String format = dateFormat.format(new Date());
        Intrinsics.checkNotNullExpressionValue(format, "date");
        String day = format.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");
        String hour = format.substring(8, 14);
        Intrinsics.checkNotNullExpressionValue(hour, "this as java.lang.String…ing(startIndex, endIndex)");
        insertLogEntry(alarmName, day, hour, "WIDGET CLICK ALARM: " + alarmName, alarmCode, packetid);
    }

    public final void logGoogleApiKey(String apiKey) {
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        String format = dateFormat.format(new Date());
        byte[] bytes = apiKey.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        String encodedKey = Base64Util.encode(bytes);
        Intrinsics.checkNotNullExpressionValue(format, "date");
        String day = format.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");
        String hour = format.substring(8, 14);
        Intrinsics.checkNotNullExpressionValue(hour, "this as java.lang.String…ing(startIndex, endIndex)");
        insertLogEntry("GOOGLE API KEY", day, hour, "ACTUAL GOOGLE API KEY: " + encodedKey, "", "");
    }

    /**
     * The text is stored both as the row name and after the SETTING VALUE CHANGED prefix;
     * alarmCode and packetid are empty strings.
     */
    public final void logSettingChanged(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        String format = dateFormat.format(new Date());
        Intrinsics.checkNotNullExpressionValue(format, "date");
        String day = format.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");
        String hour = format.substring(8, 14);
        Intrinsics.checkNotNullExpressionValue(hour, "this as java.lang.String…ing(startIndex, endIndex)");
        insertLogEntry(text, day, hour, "SETTING VALUE CHANGED: " + text, "", "");
    }

    /**
     * Joins the tag and text as "tag: text" and stores the result through insertLog, which escapes
     * it and leaves the other columns empty.
     */
    public final void logTagged(String tag, String text) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        insertLog(tag + ": " + text);
    }
    static {
        // Locale.US keeps the digits ASCII, so the formatted value has the fixed width the
        // substring offsets expect.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        dateFormat = simpleDateFormat;
    }

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
