package it.ixrafen.prontopharm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the cities downloaded from the web service (see CittaDao).
 * visualizzabile holds the text "true" or "false".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "prontopharm.db";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_CITTA = "CREATE TABLE citta ("
            + "_id INTEGER PRIMARY KEY, "
            + "nome_citta TEXT, "
            + "visualizzabile TEXT, "
            + "id_provincia INTEGER)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CITTA);
    }

    /**
     * The cities are a copy of the server's list, so an upgrade simply drops and recreates them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS citta");
        onCreate(db);
    }
}
