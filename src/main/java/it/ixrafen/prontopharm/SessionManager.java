/*
 * Keeps app-wide state in memory through a single instance created when the class loads. The state
 * covers the logged-in flag and user, the selected esercente and invito, and lists of events,
 * articles, categories, search results and purchased coupons. Setters store the caller's reference
 * as is and getters return it directly, so a list changed after being set is seen by every reader.
 * Nothing is persisted, so all of it is lost when the process ends.
 */
package it.ixrafen.prontopharm;

import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.Dto.DtoSottoCategoria;
import it.ixrafen.prontopharm.Dto.DtoUtente;

import java.util.HashMap;
import java.util.List;

public class SessionManager {

    /**
     * Created eagerly at class initialization, so getInstance never returns null.
     */
    private static SessionManager ourInstance = new SessionManager();
    private List<DtoInvito> eventi;
    private List<DtoInvito> articoli;
    private DtoEsercente dtoEsercente;
    /**
     * Starts false and invitoScelto starts at 0. The object fields start null, so readers must
     * handle a session with nothing set yet.
     */
    private boolean loggato;
    private DtoUtente utente;
    /**
     * Maps an Integer key to a raw List, so the element type is not declared.
     */
    private HashMap<Integer,List> mappaVetrina;
    private List<DtoSottoCategoria> listaCategorie;
    private List<DtoInvito> invitiRicerca;
    private DtoInvito dtoInvitoSelected;

    public static SessionManager getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to reach this state.
     */
    private SessionManager() {
    }

    private int invitoScelto;
    private List<DtoCoupon> invitiAcquistati;

    public List<DtoCoupon> getInvitiAcquistati() {
        return invitiAcquistati;
    }

    public void setInvitiAcquistati(List<DtoCoupon> invitiAcquistati) {
        this.invitiAcquistati = invitiAcquistati;
    }

    public List<DtoInvito> getEventi() {
        return eventi;
    }

    public void setEventi(List<DtoInvito> eventi) {
        this.eventi = eventi;
    }

    public List<DtoInvito> getArticoli() {
        return articoli;
    }

    public void setArticoli(List<DtoInvito> articoli) {
        this.articoli = articoli;
    }

    public DtoEsercente getDtoEsercente() {
        return dtoEsercente;
    }

    public void setDtoEsercente(DtoEsercente dtoEsercente) {
        this.dtoEsercente = dtoEsercente;
    }

    public boolean isLoggato() {
        return loggato;
    }

    public void setLoggato(boolean loggato) {
        this.loggato = loggato;
    }

    public DtoUtente getUtente() {
        return utente;
    }

    public void setUtente(DtoUtente utente) {
        this.utente = utente;
    }
    public HashMap<Integer, List> getMappaVetrina() {
        return mappaVetrina;
    }

    public void setMappaVetrina(HashMap mappaVetrina) {
        this.mappaVetrina = mappaVetrina;
    }
    public List<DtoSottoCategoria> getListaCategorie() {
        return listaCategorie;
    }

    public void setListaCategorie(List<DtoSottoCategoria> listaCategorie) {
        this.listaCategorie = listaCategorie;
    }

    public List<DtoInvito> getInvitiRicerca() {
        return invitiRicerca;
    }

    public void setInvitiRicerca(List<DtoInvito> invitiRicerca) {
        this.invitiRicerca = invitiRicerca;
    }


    public DtoInvito getDtoInvitoSelected() {
        return dtoInvitoSelected;
    }

    public void setDtoInvitoSelected(DtoInvito dtoInvitoSelected) {
        this.dtoInvitoSelected = dtoInvitoSelected;
    }

    public int getInvitoScelto() {
        return invitoScelto;
    }

    public void setInvitoScelto(int invitoScelto) {
        this.invitoScelto = invitoScelto;
    }
}
