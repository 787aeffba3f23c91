/*
 * Opens the SQLite database that stores events as JSON text, one per row.
 */
package app.selvavia.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class StatsDatabaseHelper extends SQLiteOpenHelper {
    public StatsDatabaseHelper(Context context) {
        super(context, "acme_poic_statistics", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; AUTOINCREMENT ids rise with each
        // insert and are never reused.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
