/*
 * Wraps three operations of one SOAP service endpoint: the full list of esercizi, those near a
 * coordinate within a radius, and a single one by id. Each builds its named parameters, runs a
 * WSObject, and passes the response with the operation name to EsercenteParser. Any failure
 * propagates to the caller. A separate pair of methods keeps the selected esercente id as a string
 * in the shared_preferences_esercente file.
 */
package it.ixrafen.prontopharm.Dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.connectionUtil.WSObject;
import it.ixrafen.prontopharm.connectionUtil.parser.EsercenteParser;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class EsercenteDao {


    private static final String URL_ADDRESS = "WSEsercizio.asmx?wsdl";
    public static final String METHOD_NAME = "ElencoEsercizi";
    public static final String GET_ESERCIZIO = "GetEsercizio";
    public static final String ELENCO_ESERCIZI = "ElencoEserciziVicini";

    /**
     * Sends no parameters; parseElenco receives METHOD_NAME along with the response, as the other
     * calls pass their own operation name.
     */
    public static ArrayList<DtoEsercente> elenco() throws Exception {
        ArrayList<DtoEsercente> elenco = new ArrayList<DtoEsercente>();
        try {
            List<PropertyInfo> listaPropertyInfo = new ArrayList<>();
            WSObject ws = new WSObject(METHOD_NAME, URL_ADDRESS, "http://www.servizi.example/", listaPropertyInfo); // Crio l'oggetto WScustom
            SoapObject risultato = ws.execute();
            EsercenteParser parser = new EsercenteParser();
            elenco = parser.parseElenco(risultato,METHOD_NAME);
            return elenco;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Parameters go out in the order latitudine, longitudine, raggio, typed Double, Double and
     * Integer, with the values exactly as given and no range check.
     */
    public static ArrayList<DtoEsercente> elencoVicini(double latitudine, double longitudine, int raggio) throws Exception {
        ArrayList<DtoEsercente> elenco = new ArrayList<DtoEsercente>();
        try {
            List<PropertyInfo> listaPropertyInfo = new ArrayList<>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("latitudine");
            propertyInfo.setValue(latitudine);
            propertyInfo.setType(Double.class);
            listaPropertyInfo.add(propertyInfo);
            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("longitudine");
            propertyInfo1.setValue(longitudine);
            propertyInfo1.setType(Double.class);
            listaPropertyInfo.add(propertyInfo1);
            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("raggio");
            propertyInfo2.setValue(raggio);
            propertyInfo2.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo2);

            // Uses ELENCO_ESERCIZI rather than METHOD_NAME, and the parser is given that same
            // name.
            WSObject ws = new WSObject(ELENCO_ESERCIZI, URL_ADDRESS, "http://www.servizi.example/", listaPropertyInfo); // Crio l'oggetto WScustom
            SoapObject risultato = ws.execute();

            EsercenteParser parser = new EsercenteParser();
            elenco = parser.parseElenco(risultato, ELENCO_ESERCIZI);
            return elenco;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends the single IDEsercizio parameter and uses parseOne, which yields one DTO rather than a
     * list.
     */
    public static DtoEsercente getEsercizio(int IDEsercizio) throws Exception {
        DtoEsercente dto;
        try {
            List<PropertyInfo> listaPropertyInfo = new ArrayList<>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("IDEsercizio");
            propertyInfo.setValue(IDEsercizio);
            propertyInfo.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo);
            WSObject ws = new WSObject(GET_ESERCIZIO, URL_ADDRESS, "http://www.servizi.example/", listaPropertyInfo); // Crio l'oggetto WScustom
            SoapObject risultato = ws.execute();
            EsercenteParser parser = new EsercenteParser();
            dto = parser.parseOne(risultato, GET_ESERCIZIO);
            return dto;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The id is kept as a string under IDESERCENTE. commit writes synchronously, but an error is
     * only logged, so the caller cannot tell that a save failed.
     */
    public static void savePreferences(Context context, String idEsercente) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences_esercente", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("IDESERCENTE", idEsercente);
            editor.commit();
        }
        catch (Exception ex){
            Log.d("stringa", "ECCEZIONE SAVE PREFERENCES: " + ex.getMessage());
        }
    }

    /**
     * Returns the string 0 both when nothing was saved and when reading fails, so callers see the
     * same value in either case.
     */
    public static String loadPreferences(Context context) {
        String idEsercente = "0";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences_esercente", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("IDESERCENTE")) {
                idEsercente = sharedPreferences.getString("IDESERCENTE", "0");
                return idEsercente;
            }
        } catch (Exception ex) {
            Log.d("stringa", "ECCEZIONE LOAD PREFERENCES: " + ex.getMessage());
        }
        return idEsercente;
    }

}
