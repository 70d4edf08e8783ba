/*
 * Moves the city list between a SOAP web service, a local SQLite table named citta and a shared
 * preferences file. elenco fetches the full list from the service and parses it into DTOs,
 * salvaSqliteDb writes such a list into the table, and getListaCittaDto reads back only the rows
 * whose visualizzabile is the text true. The preference methods keep the chosen city as an int
 * under the key nome_citta and its display text under subtitle, both in shared_preferences_citta.
 * loadPreferencesNomeCitta only returns the text once savePreferences has also run.
 */
package it.ixrafen.prontopharm.Dao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import it.ixrafen.prontopharm.Dto.CittaDtoWs;
import it.ixrafen.prontopharm.connectionUtil.WSObject;
import it.ixrafen.prontopharm.connectionUtil.parser.CittaParser;
import it.ixrafen.prontopharm.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CittaDao {

    private static final String URL_ADDRESS = "WSUtility.asmx?wsdl";
    public static final String METHOD_NAME = "ElencoCittaPerRicerca";

    /**
     * Calls the service operation with an empty parameter list and hands the SOAP response to
     * CittaParser; any network or parse failure reaches the caller as an exception.
     */
    public static List<CittaDtoWs> elenco() throws Exception {
        List<CittaDtoWs> elenco = new ArrayList<CittaDtoWs>();
        try {
            List<PropertyInfo> listaPropertyInfo = new ArrayList<>();
            WSObject winCittaWS = new WSObject(METHOD_NAME, URL_ADDRESS, "http://www.servizi.example/", listaPropertyInfo); // Crio l'oggetto WScustom
            SoapObject risultato = winCittaWS.execute();

            CittaParser parser = new CittaParser(risultato);
            elenco = parser.parseElenco();
            return elenco;

        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * All rows are written in one transaction, so if any row throws, setTransactionSuccessful is
     * never reached and endTransaction rolls every row back. An empty list commits no rows.
     */
    public void salvaSqliteDb(List<CittaDtoWs> elencoDto, Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            // INSERT OR REPLACE makes a DTO whose _id already exists overwrite that row instead of
            // failing on the key, so saving a fresh list refreshes the table in place.
            sqlBuilder.append("INSERT OR REPLACE INTO ").append("citta").append(" (").append("_id").append(",")
                    .append("nome_citta").append(",")
                    .append("visualizzabile").append(",").append("id_provincia")
                    .append(") ").append(" VALUES ( ?, ?, ?, ? )");

            SQLiteStatement stmt = db.compileStatement(sqlBuilder.toString());
            for (int i = 0; i < elencoDto.size(); i++) {
                stmt.bindString(1, String.valueOf(elencoDto.get(i).getIdCitta()));
                stmt.bindString(2, elencoDto.get(i).getNomeCitta());
                // The flag is stored as the text true or false, the exact string getListaCittaDto
                // filters on; a null visualizzabile throws here and aborts the whole batch.
                stmt.bindString(3, String.valueOf(elencoDto.get(i).getVisualizzabile().booleanValue()));
                stmt.bindString(4, String.valueOf(elencoDto.get(i).getIdProvincia()));
                stmt.execute();
                // Clearing the bindings lets the one compiled statement be reused for the next
                // row.
                stmt.clearBindings();
            }
            stmt.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
    }


    /**
     * Only id and name are read into each DTO; other fields keep their defaults. A failure is
     * printed and the rows read before it are still returned, so the result is never null but may
     * be partial or empty.
     */
    public static ArrayList<CittaDtoWs> getListaCittaDto(Context context){

        DatabaseHelper dbHelper;
        Cursor dbCursor = null;

        dbHelper = new DatabaseHelper(context);
        ArrayList<CittaDtoWs> elencoCitta = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbCursor = db.query("citta", new String[]{"_id", "nome_citta"}, "visualizzabile=?", new String[]{"true"},
                    null, null, null);

            while (dbCursor.moveToNext()) {
                CittaDtoWs dto = new CittaDtoWs();
                dto.setIdCitta(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                dto.setNomeCitta(dbCursor.getString(dbCursor.getColumnIndex("nome_citta")));
                elencoCitta.add(dto);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
            dbHelper.close();
        }
        return elencoCitta;
    }


    /**
     * Stores the int under the key nome_citta. commit writes synchronously, and any error is only
     * logged.
     */
    public static void savePreferences(Activity activity, int citta) {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences_citta", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("nome_citta", citta);
            editor.commit();
        }
        catch (Exception ex){
            Log.d("stringa", "ECCEZIONE SAVE PREFERENCES: " + ex.getMessage());
        }
    }

    public static void savePreferencesNomeCitta(Activity activity, String citta) {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences_citta", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("subtitle", citta);
            editor.commit();
        }
        catch (Exception ex){
            Log.d("stringa", "ECCEZIONE SAVE PREFERENCES: " + ex.getMessage());
        }
    }

    public static int loadPreferences(Activity activity) {
        int nomeCitta = 0;
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences_citta", Context.MODE_PRIVATE);
            // Returns 0 when the key was never saved or reading fails.
            if (sharedPreferences.contains("nome_citta")) {
                nomeCitta = sharedPreferences.getInt("nome_citta", 0);
                return nomeCitta;
            }
        } catch (Exception ex) {
            Log.d("stringa", "ECCEZIONE LOAD PREFERENCES: " + ex.getMessage());
        }
        return nomeCitta;
    }


    public static String loadPreferencesNomeCitta(Activity activity) {
        String nomeCitta = "";
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences_citta", Context.MODE_PRIVATE);
            // The check is on nome_citta, the key savePreferences writes, not on subtitle. So the
            // saved text comes back only after an int city has also been stored; otherwise the
            // result is the empty string.
            if (sharedPreferences.contains("nome_citta")) {
                nomeCitta = sharedPreferences.getString("subtitle", "");
                return nomeCitta;
            }
        } catch (Exception ex) {
            Log.d("stringa", "ECCEZIONE LOAD PREFERENCES: " + ex.getMessage());
        }
        return nomeCitta;
    }



}
