// Stand-in for the app's SOAP web service (WSWelcomeIn), for tests only: the operations the app
// calls, working on the in-memory copy of data.json. Used by StubServer.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WebService {

    /** A refusal of the service; StubServer answers it with a soap:Fault. */
    static final class Fault extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fault(String message) {
            super(message);
        }
    }

    private static final Map<String, String> SERVICE_OF = new HashMap<String, String>();
    static {
        for (String op : new String[] {"ElencoCittaPerRicerca", "ElencoSottoCategoria"}) SERVICE_OF.put(op, "WSUtility");
        for (String op : new String[] {"ElencoEsercizi", "ElencoEserciziVicini", "GetEsercizio"}) SERVICE_OF.put(op, "WSEsercizio");
        for (String op : new String[] {"HomeInvitoEsercizio", "RicercaInvitoEsercizio"}) SERVICE_OF.put(op, "WSRicerca");
        for (String op : new String[] {"Login", "LoginSocial", "RegistrazioneCliente", "RegistrazioneClienteSocial",
                "ModificaClient", "RecuperoPassword", "ListaInvitiAccettati"}) SERVICE_OF.put(op, "WSUtente");
        for (String op : new String[] {"PrenotazioneInvito", "PagamentoPaypal"}) SERVICE_OF.put(op, "WSPagamento");
    }

    private static final String[] CITY_FIELDS = {"IDCitta", "NomeCitta", "Visualizzabile", "IDProvincia"};
    private static final String[] CATEGORY_FIELDS = {"IDSottoCategoria", "DescrizioneSottoCategoria",
            "ImmagineSottocategoria", "TestoSottoCategoria"};
    private static final String[] PHARMACY_FIELDS = {"IDEsercizio", "Descrizione", "Sintesi", "Denominazione", "Email",
            "Telefono", "Via", "NomeCitta", "RagioneSociale", "FotoPrincipale", "Logo", "Latitudine", "Longitudine", "Aperto"};
    private static final String[] OFFER_FIELDS = {"IDInvito", "Titolo", "DettaglioInvito", "Condizioni",
            "QuantitaDisponibile", "DataInizioValidita", "DataFineValidita", "DataPrimaPubblicazione", "PrezzoIniziale",
            "PercentualeSconto", "Prezzo", "IDStatoInvito", "IDSottoCategoria", "IDEsercizio", "Keywords", "UrlDescription",
            "Description", "Foto", "Commissione", "ImportoWelcomeIn", "PagamentoInLoco", "RankRicerca", "NomeEsercizio",
            "CittaEsercizio", "TelefonoEsercizio", "IndirizzoEmailEsercizio", "ViaEsercizio", "NumeroCivicoEsercizio",
            "LinkLaTuaCittaOnLine", "Latitudine", "Longitudine", "TipologiaProdotto"};
    private static final String[] USER_FIELDS = {"IDUtente", "Nome", "Cognome", "DataNascita", "Sesso", "Telefono",
            "IDUser", "Credito", "Email"};
    private static final String[] COUPON_FIELDS = {"idCoupon", "TitoloInvito", "DettaglioInvito", "Condizioni", "Citta",
            "Prezzo", "PrezzoIniziale", "PercentualeScontoFornita", "DataAttivazioneCoupon", "DataScadenzaInvito",
            "DataUtilizzoCoupon", "Foto", "PercentualeSconto", "Prenotazione", "CodiceAttivazione"};

    private final List<JsonObject> cities;
    private final List<JsonObject> categories;
    private final List<JsonObject> pharmacies;
    private final List<JsonObject> offers;
    private final List<JsonObject> users;
    private final Predicate<String> paypalPaymentExists;
    private final List<String> registeredPayments = new ArrayList<String>();
    private final Random random = new Random();

    WebService(JsonObject data, Predicate<String> paypalPaymentExists) {
        cities = objects(data, "cities");
        categories = objects(data, "categories");
        pharmacies = objects(data, "pharmacies");
        offers = objects(data, "offers");
        users = objects(data, "users");
        this.paypalPaymentExists = paypalPaymentExists;
    }

    /** Runs one operation and gives the inner XML of its OpResult element. */
    String call(String service, String op, Map<String, String> p) {
        if (!service.equalsIgnoreCase(SERVICE_OF.get(op))) {
            throw new Fault("Operazione " + op + " non disponibile");
        }
        switch (op) {
            case "ElencoCittaPerRicerca": return list("Citta", cities, CITY_FIELDS);
            case "ElencoSottoCategoria": return list("SottoCategoria", categories, CATEGORY_FIELDS);
            case "ElencoEsercizi": return esercizi(pharmacies);
            case "ElencoEserciziVicini": return vicini(dbl(p, "latitudine"), dbl(p, "longitudine"), dbl(p, "raggio"));
            case "GetEsercizio": return fields(pharmacyView(pharmacy(integer(p, "IDEsercizio"))), PHARMACY_FIELDS);
            case "HomeInvitoEsercizio": return ricerca(integer(p, "idesercizio"), 0, null);
            case "RicercaInvitoEsercizio":
                return ricerca(integer(p, "idEsercizio"), integer(p, "idSottoCategoria"), p.get("ParolaChiave"));
            case "Login": return login(p.get("user"), p.get("password"));
            case "LoginSocial": return fields(userBySocial(p.get("provider"), p.get("socialToken")), USER_FIELDS);
            case "RegistrazioneCliente": return registra(p, false);
            case "RegistrazioneClienteSocial": return registra(p, true);
            case "ModificaClient": return modifica(p);
            case "RecuperoPassword": return recupero(p.get("email"));
            case "ListaInvitiAccettati": return coupons(user(p.get("user"), p.get("userId")));
            case "PrenotazioneInvito": return prenotazione(p);
            case "PagamentoPaypal": return pagamentoPaypal(p);
            default: throw new Fault("Operazione " + op + " non disponibile");
        }
    }

    // --- operations ---

    private String esercizi(List<JsonObject> list) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject e : list) sb.append(el("Esercizio", fields(pharmacyView(e), PHARMACY_FIELDS)));
        return sb.toString();
    }

    /** Pharmacies within raggio km of the point, nearest first. */
    private String vicini(final double lat, final double lon, double raggio) {
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject e : pharmacies) {
            if (km(lat, lon, e) <= raggio) near.add(e);
        }
        near.sort((a, b) -> Double.compare(km(lat, lon, a), km(lat, lon, b)));
        return esercizi(near);
    }

    private static double km(double lat, double lon, JsonObject e) {
        double lat2 = e.get("Latitudine").getAsDouble();
        double lon2 = e.get("Longitudine").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLon = Math.toRadians(lon2 - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The pharmacy's offers (an unknown pharmacy is a fault), of category idCategoria when above 0, containing keyword when not empty. */
    private String ricerca(int idEsercizio, int idCategoria, String keyword) {
        pharmacy(idEsercizio);
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        for (JsonObject o : offers) {
            if (o.get("IDEsercizio").getAsInt() != idEsercizio) continue;
            if (idCategoria > 0 && o.get("IDSottoCategoria").getAsInt() != idCategoria) continue;
            String haystack = (text(o.get("Titolo")) + " " + text(o.get("DettaglioInvito")) + " "
                    + text(o.get("Keywords"))).toLowerCase(Locale.ROOT);
            if (!k.isEmpty() && !haystack.contains(k)) continue;
            sb.append(el("Invito", fields(offerView(o), OFFER_FIELDS)));
        }
        return sb.toString();
    }

    private String login(String email, String password) {
        JsonObject u = userByEmail(email);
        if (u == null || password == null || !u.has("Password") || !password.equals(text(u.get("Password")))) {
            throw new Fault("Email o password non validi");
        }
        return fields(u, USER_FIELDS);
    }

    private JsonObject userBySocial(String provider, String token) {
        for (JsonObject u : users) {
            if (provider != null && token != null && provider.equalsIgnoreCase(text(u.get("Provider")))
                    && token.equals(text(u.get("SocialToken")))) {
                return u;
            }
        }
        throw new Fault("Utente social non registrato");
    }

    private String registra(Map<String, String> p, boolean social) {
        String email = p.get("Email");
        if (email == null || email.trim().isEmpty()) throw new Fault("Email obbligatoria");
        if (userByEmail(email) != null) throw new Fault("Indirizzo email già in uso");
        JsonObject u = new JsonObject();
        int id = 0;
        for (JsonObject other : users) id = Math.max(id, other.get("IDUtente").getAsInt());
        u.addProperty("IDUtente", id + 1);
        u.addProperty("Nome", nonNull(p.get("Nome")));
        u.addProperty("Cognome", nonNull(p.get("Cognome")));
        u.addProperty("Email", email.trim());
        if (social) {
            if (p.get("Provider") == null || p.get("socialToken") == null) throw new Fault("Provider e token obbligatori");
            u.addProperty("Provider", p.get("Provider"));
            u.addProperty("SocialToken", p.get("socialToken"));
        } else {
            if (p.get("Password") == null || p.get("Password").isEmpty()) throw new Fault("Password obbligatoria");
            u.addProperty("Password", p.get("Password"));
        }
        u.addProperty("IscrizioneNewsletter", "true".equalsIgnoreCase(p.get("IscrizioneNewsletter")));
        u.addProperty("DataNascita", birthDate(p.get("DataNascita")));
        u.addProperty("Sesso", nonNull(p.get("Sesso")));
        u.addProperty("Telefono", nonNull(p.get("Telefono")));
        u.addProperty("IDUser", UUID.randomUUID().toString());
        u.addProperty("Credito", "0.00");
        u.add("coupons", new JsonArray());
        users.add(u);
        return "true";
    }

    private String modifica(Map<String, String> p) {
        JsonObject u = user(p.get("user"), p.get("userId"));
        String nuova = p.get("EmailNuova");
        if (nuova != null && !nuova.trim().isEmpty()) {
            JsonObject other = userByEmail(nuova);
            if (other != null && other != u) throw new Fault("Indirizzo email già in uso");
            u.addProperty("Email", nuova.trim());
        }
        for (String f : new String[] {"Nome", "Cognome", "Sesso", "Telefono"}) {
            if (p.get(f) != null) u.addProperty(f, p.get(f));
        }
        if (p.get("DataNascita") != null) u.addProperty("DataNascita", birthDate(p.get("DataNascita")));
        return "true";
    }

    private String recupero(String email) {
        if (userByEmail(email) == null) throw new Fault("Indirizzo email non registrato");
        return "true";
    }

    private String coupons(JsonObject u) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement c : u.getAsJsonArray("coupons")) {
            sb.append(el("Coupon", fields(couponView(c.getAsJsonObject()), COUPON_FIELDS)));
        }
        return sb.toString();
    }

    private String prenotazione(Map<String, String> p) {
        JsonObject u = user(p.get("emailCliente"), p.get("userId"));
        JsonObject o = offer(integer(p, "idInvito"));
        addCoupon(u, o, money(o.get("Prezzo").getAsDouble()), true);
        return "true";
    }

    private String pagamentoPaypal(Map<String, String> p) {
        String id = p.get("idTransazione");
        if (id == null || !paypalPaymentExists.test(id)) throw new Fault("Pagamento PayPal non trovato");
        if (registeredPayments.contains(id)) throw new Fault("Pagamento PayPal già registrato");
        JsonObject u = user(p.get("emailCliente"), p.get("userId"));
        JsonObject o = offer(integer(p, "idInvito"));
        addCoupon(u, o, money(dbl(p, "importoPagato")), false);
        registeredPayments.add(id);
        return "true";
    }

    private void addCoupon(JsonObject u, JsonObject o, String prezzo, boolean prenotazione) {
        int id = 5000;
        for (JsonObject other : users) {
            for (JsonElement c : other.getAsJsonArray("coupons")) id = Math.max(id, c.getAsJsonObject().get("idCoupon").getAsInt());
        }
        JsonObject c = new JsonObject();
        c.addProperty("idCoupon", id + 1);
        c.addProperty("IDInvito", o.get("IDInvito").getAsInt());
        c.addProperty("Prezzo", prezzo);
        c.addProperty("Prenotazione", prenotazione);
        c.addProperty("CodiceAttivazione", newCode());
        c.addProperty("DataAttivazioneCoupon", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        c.addProperty("DataUtilizzoCoupon", "");
        u.getAsJsonArray("coupons").add(c);
    }

    private String newCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder("PP-");
            for (int i = 0; i < 8; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            boolean used = false;
            for (JsonObject u : users) {
                for (JsonElement c : u.getAsJsonArray("coupons")) {
                    used |= sb.toString().equals(text(c.getAsJsonObject().get("CodiceAttivazione")));
                }
            }
            if (!used) return sb.toString();
        }
    }

    // --- look-ups and views ---

    private JsonObject pharmacy(int id) {
        for (JsonObject e : pharmacies) if (e.get("IDEsercizio").getAsInt() == id) return e;
        throw new Fault("Esercizio " + id + " non trovato");
    }

    private JsonObject offer(int id) {
        for (JsonObject o : offers) if (o.get("IDInvito").getAsInt() == id) return o;
        throw new Fault("Invito " + id + " non trovato");
    }

    private JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : users) if (email.trim().equalsIgnoreCase(text(u.get("Email")))) return u;
        return null;
    }

    /** The user with this email and this IDUser. */
    private JsonObject user(String email, String idUser) {
        JsonObject u = userByEmail(email);
        if (u == null || idUser == null || !idUser.equals(text(u.get("IDUser")))) throw new Fault("Utente non trovato");
        return u;
    }

    private String cityName(JsonObject pharmacy) {
        int id = pharmacy.get("IDCitta").getAsInt();
        for (JsonObject c : cities) if (c.get("IDCitta").getAsInt() == id) return text(c.get("NomeCitta"));
        return "";
    }

    private JsonObject pharmacyView(JsonObject e) {
        JsonObject v = e.deepCopy();
        v.addProperty("NomeCitta", cityName(e));
        return v;
    }

    /** The offer with defaults for the fields data.json leaves out and its pharmacy's fields. */
    private JsonObject offerView(JsonObject o) {
        JsonObject e = pharmacy(o.get("IDEsercizio").getAsInt());
        JsonObject v = new JsonObject();
        v.addProperty("QuantitaDisponibile", 50);
        v.addProperty("DataInizioValidita", "2024-01-01T00:00:00");
        v.addProperty("DataFineValidita", "2030-12-31T23:59:59");
        v.addProperty("DataPrimaPubblicazione", "2024-01-01T00:00:00");
        v.addProperty("IDStatoInvito", 1);
        v.addProperty("UrlDescription", "");
        v.addProperty("Description", "");
        v.addProperty("Commissione", "0.00");
        v.addProperty("ImportoWelcomeIn", "0.00");
        v.addProperty("PagamentoInLoco", false);
        v.addProperty("RankRicerca", 0);
        v.addProperty("LinkLaTuaCittaOnLine", "");
        v.addProperty("NomeEsercizio", text(e.get("Denominazione")));
        v.addProperty("CittaEsercizio", cityName(e));
        v.addProperty("TelefonoEsercizio", text(e.get("Telefono")));
        v.addProperty("IndirizzoEmailEsercizio", text(e.get("Email")));
        v.addProperty("ViaEsercizio", text(e.get("Via")));
        v.addProperty("NumeroCivicoEsercizio", text(e.get("NumeroCivico")));
        v.add("Latitudine", e.get("Latitudine"));
        v.add("Longitudine", e.get("Longitudine"));
        for (Map.Entry<String, JsonElement> f : o.entrySet()) v.add(f.getKey(), f.getValue());
        return v;
    }

    private JsonObject couponView(JsonObject c) {
        JsonObject o = offerView(offer(c.get("IDInvito").getAsInt()));
        JsonObject v = new JsonObject();
        v.add("idCoupon", c.get("idCoupon"));
        v.add("TitoloInvito", o.get("Titolo"));
        v.add("DettaglioInvito", o.get("DettaglioInvito"));
        v.add("Condizioni", o.get("Condizioni"));
        v.add("Citta", o.get("CittaEsercizio"));
        v.add("Prezzo", c.get("Prezzo"));
        v.addProperty("PrezzoIniziale", money(o.get("PrezzoIniziale").getAsDouble()));
        v.addProperty("PercentualeScontoFornita", money(o.get("PercentualeSconto").getAsDouble()));
        v.add("DataAttivazioneCoupon", c.get("DataAttivazioneCoupon"));
        v.add("DataScadenzaInvito", o.get("DataFineValidita"));
        v.add("DataUtilizzoCoupon", c.get("DataUtilizzoCoupon"));
        v.add("Foto", o.get("Foto"));
        v.addProperty("PercentualeSconto", money(o.get("PercentualeSconto").getAsDouble()));
        v.add("Prenotazione", c.get("Prenotazione"));
        v.add("CodiceAttivazione", c.get("CodiceAttivazione"));
        return v;
    }

    // --- small helpers ---

    private static List<JsonObject> objects(JsonObject data, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private static int integer(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            throw new Fault("Parametro " + name + " non valido");
        }
    }

    private static double dbl(Map<String, String> p, String name) {
        try {
            return Double.parseDouble(p.get(name).trim());
        } catch (RuntimeException e) {
            throw new Fault("Parametro " + name + " non valido");
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** yyyy-MM-ddTHH:mm:ss from that form with or without milliseconds, or from yyyy-MM-dd. */
    private static String birthDate(String s) {
        if (s == null || s.isEmpty()) return "";
        if (s.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.*")) return s.substring(0, 19);
        if (s.matches("\\d{4}-\\d{2}-\\d{2}")) return s + "T00:00:00";
        throw new Fault("Data di nascita non valida");
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String list(String itemName, List<JsonObject> items, String[] names) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject o : items) sb.append(el(itemName, fields(o, names)));
        return sb.toString();
    }

    private static String fields(JsonObject o, String[] names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) sb.append(el(n, escape(text(o.get(n)))));
        return sb.toString();
    }

    static String el(String name, String innerXml) {
        return "<" + name + ">" + innerXml + "</" + name + ">";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
