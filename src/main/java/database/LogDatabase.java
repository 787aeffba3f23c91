package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local alarm log database: one table "log" (id, name, day, hour, action, alarmCode, packetid, json)
 * that AlarmLogger writes rows into and reads back.
 */
public class LogDatabase extends SQLiteOpenHelper {
    private static final String NAME = "alarmlog.db";

    public LogDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, day TEXT, hour TEXT, "
                + "action TEXT, alarmCode TEXT, packetid TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Inserts one row; valuesSql is the caller's list of SQL literals for the given columns. */
    public void insert(String table, String columns, String valuesSql) {
        getWritableDatabase().execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + valuesSql + ")");
    }
}
