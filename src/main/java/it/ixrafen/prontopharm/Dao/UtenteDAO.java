/*
 * Wraps the calls of one SOAP web service for user accounts (login, social login, two kinds of
 * registration, profile update, password recovery, accepted invitations) and also keeps the
 * signed-in user in the app's private SharedPreferences. Each remote method builds a list of
 * ksoap2 PropertyInfo parameters in a fixed order, passes it with an operation name and the shared
 * endpoint to a WSObject, calls execute, and either parses the returned SoapObject or ignores it.
 * The preference methods share the "shared_preferences" file and the "UTENTE" key: savePreferences
 * writes an encrypted JSON copy of a DtoUtente, loadPreferences reads it back, and
 * deletePreferences wipes the whole file.
 */
package it.ixrafen.prontopharm.Dao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.Dto.DtoUtente;
import it.ixrafen.prontopharm.connectionUtil.WSObject;
import it.ixrafen.prontopharm.connectionUtil.parser.UtenteParser;
import it.ixrafen.prontopharm.util.MCrypt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds no per-call state besides the Activity, so one instance can serve several calls in
 * sequence.
 */
public class UtenteDAO {

    /**
     * Endpoint path given to every WSObject in this class; each operation constant below is both
     * the SOAP method name and, for calls that read a reply, the prefix of the result element
     * name.
     */
    private static final String URL_ADDRESS = "WSUtente.asmx?WSDL";

    private static final String LISTA_INVITI_ACCETTATI = "ListaInvitiAccettati";

    private static final String REGISTR_CLIENTE = "RegistrazioneCliente";

    private static final String REGISTR_CLIENTE_SOCIAL = "RegistrazioneClienteSocial";

    private static final String RECUPERA_PASSWORD = "RecuperoPassword";

    private static final String AGGIORNA_DATI = "ModificaClient";

    private static final String LOGIN = "Login";

    private static final String LOGIN_SOCIAL = "LoginSocial";

    /**
     * Used only to reach SharedPreferences in the three preference methods; the web service calls
     * do not touch it.
     */
    private Activity activity;

    public UtenteDAO(Activity activity){
        this.activity = activity;
    }

    /**
     * Authenticates with email and password and returns the user that UtenteParser builds from the
     * reply; any failure while building, sending or parsing reaches the caller unchanged.
     */
    public DtoUtente login (String email, String password) throws Exception {
        try {
            //parametri da passare al ws
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("user");
            propertyInfo.setValue(email);
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("password");
            propertyInfo.setValue(password);
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);

            // Parameter names "user" and "password" must match the service operation's argument
            // names, because the list is sent as named SOAP properties.
            WSObject ws = new WSObject(LOGIN, URL_ADDRESS, "http://www.service.example/", listaPropertyInfo);
            SoapObject xml = ws.execute();
            // The result element is looked up by operation name plus "Result", so for LOGIN the
            // parser reads "LoginResult"; renaming the constant changes both the operation called
            // and the element read.
            return new UtenteParser(xml).parse(LOGIN+"Result");

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same flow as login but identifies the user by a social provider name and that provider's
     * token; the reply is read from "LoginSocialResult".
     */
    public DtoUtente loginSocial (String provider, String token) throws Exception {
        try {
            //parametri da passare al ws
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("provider");
            propertyInfo.setValue(provider);
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("socialToken");
            propertyInfo.setValue(token);
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);

            WSObject ws = new WSObject(LOGIN_SOCIAL, URL_ADDRESS, "http://www.service.example/", listaPropertyInfo);
            SoapObject xml = ws.execute();
            return new UtenteParser(xml).parse(LOGIN_SOCIAL+"Result");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Registers a user coming from a social provider; unlike registrazione it sends no password
     * and adds the provider and token taken from the DtoUtente.
     */
    public void registrazioneSocial (DtoUtente utente) throws Exception {
        try {
            //parametri da passare al ws
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("Nome");
            propertyInfo.setValue(utente.getNome());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Cognome");
            propertyInfo.setValue(utente.getCognome());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Email");
            propertyInfo.setValue(utente.getEmail());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("IscrizioneNewsletter");
            propertyInfo.setValue(utente.getIscrizioneNewsletter());
            propertyInfo.setType(Boolean.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            // The province id is always sent as 0, whatever the DtoUtente holds.
            propertyInfo.setName("IDProvincia");
            propertyInfo.setValue(0);
            propertyInfo.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("DataNascita");
            propertyInfo.setValue(utente.getDataNascita());
            propertyInfo.setType(Date.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Sesso");
            propertyInfo.setValue(utente.getSesso());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Telefono");
            propertyInfo.setValue(utente.getTelefono());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Provider");
            propertyInfo.setValue(utente.getProvider());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            // The token comes from getAccessToken and is sent under the name "socialToken", the
            // same name loginSocial uses.
            propertyInfo.setName("socialToken");
            propertyInfo.setValue(utente.getAccessToken());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);

            WSObject ws = new WSObject(REGISTR_CLIENTE_SOCIAL, URL_ADDRESS, "http://www.service.example/", listaPropertyInfo);
            // The reply is not read, so success is signalled only by execute returning without
            // throwing.
            ws.execute();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Registers a user with email and password; the parameter order and names are what the service
     * expects, and the reply is discarded as in registrazioneSocial.
     */
    public void registrazione (DtoUtente utente) throws Exception {
        try {
            //parametri da passare al ws
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("Nome");
            propertyInfo.setValue(utente.getNome());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Cognome");
            propertyInfo.setValue(utente.getCognome());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Email");
            propertyInfo.setValue(utente.getEmail());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            // The password value is passed exactly as held in the DtoUtente; no hashing is done
            // here.
            propertyInfo.setName("Password");
            propertyInfo.setValue(utente.getPassword());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("IscrizioneNewsletter");
            propertyInfo.setValue(utente.getIscrizioneNewsletter());
            propertyInfo.setType(Boolean.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("IDProvincia");
            // As in the social registration, the province id is fixed at 0.
            propertyInfo.setValue(0);
            propertyInfo.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("DataNascita");
            propertyInfo.setValue(utente.getDataNascita());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Sesso");
            propertyInfo.setValue(utente.getSesso());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Telefono");
            propertyInfo.setValue(utente.getTelefono());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);

            WSObject ws = new WSObject(REGISTR_CLIENTE, URL_ADDRESS, "http://www.service.example/", listaPropertyInfo);
            ws.execute();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends profile changes; the current email ("user") and userId select the account, while
     * EmailNuova carries the replacement address, so both email fields must be set on the
     * DtoUtente before calling.
     */
    public void aggiornaDati (DtoUtente utente) throws Exception {
        try {
            //parametri da passare al ws
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("user");
            propertyInfo.setValue(utente.getEmail());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("userId");
            propertyInfo.setValue(utente.getIdUser());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Nome");
            propertyInfo.setValue(utente.getNome());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Cognome");
            propertyInfo.setValue(utente.getCognome());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("EmailNuova");
            propertyInfo.setValue(utente.getEmailNuova());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("DataNascita");
            propertyInfo.setValue(utente.getDataNascita());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Sesso");
            propertyInfo.setValue(utente.getSesso());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("Telefono");
            propertyInfo.setValue(utente.getTelefono());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);

            WSObject ws = new WSObject(AGGIORNA_DATI, URL_ADDRESS, "http://www.service.example/", listaPropertyInfo);
            ws.execute();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Asks the service to start password recovery for the given email; nothing is returned and
     * only an exception reports failure.
     */
    public void recuperaPassword (String email) throws Exception {
        try {
            //parametri da passare al ws
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("email");
            propertyInfo.setValue(email);
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);

            WSObject ws = new WSObject(RECUPERA_PASSWORD, URL_ADDRESS, "http://www.service.example/", listaPropertyInfo);
            ws.execute();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Fetches the coupons linked to invitations the user has had accepted, identified by both the
     * user string and userId.
     */
    public List<DtoCoupon> getInvitiAccettati(String user,String userId) throws Exception {
        try {
            //parametri da passare al ws
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("user");
            propertyInfo.setValue(user);
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("userId");
            propertyInfo.setValue(userId);
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            WSObject ws = new WSObject(LISTA_INVITI_ACCETTATI, URL_ADDRESS, "http://www.service.example/", listaPropertyInfo);
            // Parsing is delegated to InvitoDao.parseListaCoupon with the operation name, which it
            // needs to locate the matching result element in the reply.
            return InvitoDao.parseListaCoupon(ws.execute(),LISTA_INVITI_ACCETTATI);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Serialises the user to JSON with Gson, encrypts it with MCrypt, hex-encodes the bytes and
     * stores the text under "UTENTE", replacing any earlier value; every field Gson serialises,
     * including any password or token, goes into the stored text.
     */
    public void savePreferences(DtoUtente user) {
        try {
            MCrypt mcrypt = new MCrypt();
            // MODE_PRIVATE keeps the file readable only by this app; the same file name is used by
            // all three preference methods and must stay in step with them.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String cleartext = new Gson().toJson(user);
            // The encrypted bytes are turned into a hex string because SharedPreferences stores
            // text, not raw bytes.
            String crypto = MCrypt.bytesToHex( mcrypt.encrypt(cleartext));
            editor.putString("UTENTE", crypto);
            // commit writes synchronously on the calling thread; its boolean result is not
            // checked.
            editor.commit();
        } catch (Exception e) {
            // Errors are only logged, so a failed save is silent to the caller and the previous
            // stored value, if any, remains.
            Log.d("stringa","ECCEZIONE SAVE PREFERENCES: "+e.getMessage() );
        }
    }

    /**
     * Clears every key in "shared_preferences", not only "UTENTE", so anything else stored in that
     * file is lost too.
     */
    public void deletePreferences() {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            Log.d("stringa","ECCEZIONE DELETE PREFERENCES: "+e.getMessage() );
        }
    }

    /**
     * Returns the stored user or null; null covers both "never saved" and any failure during
     * reading, decryption or JSON parsing.
     */
    public DtoUtente loadPreferences() {
        DtoUtente user = null;
        try {
            MCrypt mcrypt = new MCrypt();
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
            // Without this check getString would return null and decrypt would be called on null;
            // with it, a missing entry just leaves user as null.
            if(sharedPreferences.contains("UTENTE")) {
                String crypto = sharedPreferences.getString("UTENTE",null);
                // The stored hex text is passed straight to decrypt, so the hex form written by
                // savePreferences must be what decrypt accepts; the decrypted bytes become a
                // String with the platform default charset.
                String cleartext = new String(mcrypt.decrypt(crypto));
                user = new Gson().fromJson(cleartext,DtoUtente.class);

            }
        } catch (Exception e) {
            // A corrupt or undecryptable entry is logged and swallowed, and the method falls
            // through to return null.
            Log.d("stringa","ECCEZIONE LOAD PREFERENCES: "+e.getMessage() );
        }
        return user;
    }
}
