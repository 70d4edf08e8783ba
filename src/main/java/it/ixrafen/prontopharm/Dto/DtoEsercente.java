/*
 * Holds 34 instance fields, four ints, twenty-two Strings, three Dates, three booleans and two
 * doubles, behind getter and setter pairs, and implements Android's Parcelable so an instance can
 * be flattened into a Parcel and rebuilt elsewhere. writeToParcel writes every field in one fixed
 * sequence and the protected Parcel constructor, reached through CREATOR, reads them back in the
 * same sequence; nothing in the stream labels the values, so the two lists must change together
 * and in the same order. Dates cross as epoch milliseconds with -1 marking null, booleans as one
 * byte each, and Strings rely on Parcel's own null support.
 */
package it.ixrafen.prontopharm.Dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DtoEsercente implements Parcelable {
    /**
     * Written first and read first by the Parcel constructor; its position, like every field's, is
     * fixed by the order in writeToParcel.
     */
    private int IDEsercizio;
    private String RagioneSociale;
    private String Denominazione;
    private String PartitaIva;
    private String IBAN;
    private String IntestatarioIBAN;
    private String Email;
    private String Telefono;
    private String Via;
    private String NumeroCivico;
    private String Cap;
    private int IDCitta;
    private String LinkLaTuaCittaOnline;
    /**
     * Unlike the other ID fields this one is a String, so it is parcelled with writeString and may
     * be null.
     */
    private String IDUtente;
    private String NomeCitta;
    private String NomeProvincia;
    /**
     * The three Date fields are the only values given a special encoding: they are parcelled as a
     * long, with -1 standing for null.
     */
    private Date DataFineValiditaAbbonamento;
    private Date DataInizioValiditaAbbonamento;
    /**
     * Primitive int, so an instance built with the empty constructor reports 0 here until a setter
     * runs.
     */
    private int InvitiPubblicabili;
    /**
     * The three booleans are parcelled as a single byte each, 1 for true and 0 for false.
     */
    private boolean Modificabile;
    private boolean Eliminabile;
    private String FotoPrincipale;
    private String VideoPrincipale;
    private String UrlVideo;
    private String Descrizione;
    private String Sintesi;
    private String SitoInternet;
    private String Logo;
    private Date DataCreazione;
    private int IDCategoria;
    /**
     * Primitive doubles default to 0.0, so an unset value reads as 0.0 rather than null; they are
     * parcelled with writeDouble and keep full precision.
     */
    private double Latitudine;
    private double Longitudine;
    private boolean Aperto;
    /**
     * Last field in both the write and the read sequence, so a field appended after it must also
     * be read after it.
     */
    private String IDMarker;

    public String getIDMarker() {
        return IDMarker;
    }

    public void setIDMarker(String IDMarker) {
        this.IDMarker = IDMarker;
    }

    public boolean isAperto() {
        return Aperto;
    }

    public void setAperto(boolean aperto) {
        Aperto = aperto;
    }

    public int getIDEsercizio() {
        return IDEsercizio;
    }

    public void setIDEsercizio(int IDEsercizio) {
        this.IDEsercizio = IDEsercizio;
    }

    public String getRagioneSociale() {
        return RagioneSociale;
    }

    public void setRagioneSociale(String ragioneSociale) {
        RagioneSociale = ragioneSociale;
    }

    public String getDenominazione() {
        return Denominazione;
    }

    public void setDenominazione(String denominazione) {
        Denominazione = denominazione;
    }

    public String getPartitaIva() {
        return PartitaIva;
    }

    public void setPartitaIva(String partitaIva) {
        PartitaIva = partitaIva;
    }

    public String getIBAN() {
        return IBAN;
    }

    public void setIBAN(String IBAN) {
        this.IBAN = IBAN;
    }

    public String getIntestatarioIBAN() {
        return IntestatarioIBAN;
    }

    public void setIntestatarioIBAN(String intestatarioIBAN) {
        IntestatarioIBAN = intestatarioIBAN;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getTelefono() {
        return Telefono;
    }

    public void setTelefono(String telefono) {
        Telefono = telefono;
    }

    public String getVia() {
        return Via;
    }

    public void setVia(String via) {
        Via = via;
    }

    public String getNumeroCivico() {
        return NumeroCivico;
    }

    public void setNumeroCivico(String numeroCivico) {
        NumeroCivico = numeroCivico;
    }

    public String getCap() {
        return Cap;
    }

    public void setCap(String cap) {
        Cap = cap;
    }

    public int getIDCitta() {
        return IDCitta;
    }

    public void setIDCitta(int IDCitta) {
        this.IDCitta = IDCitta;
    }

    public String getLinkLaTuaCittaOnline() {
        return LinkLaTuaCittaOnline;
    }

    public void setLinkLaTuaCittaOnline(String linkLaTuaCittaOnline) {
        LinkLaTuaCittaOnline = linkLaTuaCittaOnline;
    }

    public String getIDUtente() {
        return IDUtente;
    }

    public void setIDUtente(String IDUtente) {
        this.IDUtente = IDUtente;
    }

    public String getNomeCitta() {
        return NomeCitta;
    }

    public void setNomeCitta(String nomeCitta) {
        NomeCitta = nomeCitta;
    }

    public String getNomeProvincia() {
        return NomeProvincia;
    }

    public void setNomeProvincia(String nomeProvincia) {
        NomeProvincia = nomeProvincia;
    }

    /**
     * Returns the stored Date reference itself; since java.util.Date is mutable, changing the
     * returned object changes this record too.
     */
    public Date getDataFineValiditaAbbonamento() {
        return DataFineValiditaAbbonamento;
    }

    public void setDataFineValiditaAbbonamento(Date dataFineValiditaAbbonamento) {
        DataFineValiditaAbbonamento = dataFineValiditaAbbonamento;
    }

    public Date getDataInizioValiditaAbbonamento() {
        return DataInizioValiditaAbbonamento;
    }

    public void setDataInizioValiditaAbbonamento(Date dataInizioValiditaAbbonamento) {
        DataInizioValiditaAbbonamento = dataInizioValiditaAbbonamento;
    }

    public int getInvitiPubblicabili() {
        return InvitiPubblicabili;
    }

    public void setInvitiPubblicabili(int invitiPubblicabili) {
        InvitiPubblicabili = invitiPubblicabili;
    }

    public boolean isModificabile() {
        return Modificabile;
    }

    public void setModificabile(boolean modificabile) {
        Modificabile = modificabile;
    }

    public boolean isEliminabile() {
        return Eliminabile;
    }

    public void setEliminabile(boolean eliminabile) {
        Eliminabile = eliminabile;
    }

    public String getFotoPrincipale() {
        return FotoPrincipale;
    }

    public void setFotoPrincipale(String fotoPrincipale) {
        FotoPrincipale = fotoPrincipale;
    }

    public String getVideoPrincipale() {
        return VideoPrincipale;
    }

    public void setVideoPrincipale(String videoPrincipale) {
        VideoPrincipale = videoPrincipale;
    }

    public String getUrlVideo() {
        return UrlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        UrlVideo = urlVideo;
    }

    public String getDescrizione() {
        return Descrizione;
    }

    public void setDescrizione(String descrizione) {
        Descrizione = descrizione;
    }

    public String getSintesi() {
        return Sintesi;
    }

    public void setSintesi(String sintesi) {
        Sintesi = sintesi;
    }

    public String getSitoInternet() {
        return SitoInternet;
    }

    public void setSitoInternet(String sitoInternet) {
        SitoInternet = sitoInternet;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public Date getDataCreazione() {
        return DataCreazione;
    }

    public void setDataCreazione(Date dataCreazione) {
        DataCreazione = dataCreazione;
    }

    public int getIDCategoria() {
        return IDCategoria;
    }

    public void setIDCategoria(int IDCategoria) {
        this.IDCategoria = IDCategoria;
    }

    public double getLatitudine() {
        return Latitudine;
    }

    public void setLatitudine(double latitudine) {
        Latitudine = latitudine;
    }

    public double getLongitudine() {
        return Longitudine;
    }

    public void setLongitudine(double longitudine) {
        Longitudine = longitudine;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit default one; it
     * leaves every field at its default of 0, 0.0, false or null.
     */
    public DtoEsercente() {
    }



    /**
     * Reads values in exactly the order writeToParcel wrote them; reading one field out of place
     * shifts every later read onto the wrong bytes and types.
     */
    protected DtoEsercente(Parcel in) {
        IDEsercizio = in.readInt();
        RagioneSociale = in.readString();
        Denominazione = in.readString();
        PartitaIva = in.readString();
        IBAN = in.readString();
        IntestatarioIBAN = in.readString();
        Email = in.readString();
        Telefono = in.readString();
        Via = in.readString();
        NumeroCivico = in.readString();
        Cap = in.readString();
        IDCitta = in.readInt();
        LinkLaTuaCittaOnline = in.readString();
        IDUtente = in.readString();
        NomeCitta = in.readString();
        NomeProvincia = in.readString();
        // Restores a nullable Date: writeToParcel stored -1 for null, so -1 becomes null again,
        // while any other long, for example 0, becomes new Date(0).
        long tmpDataFineValiditaAbbonamento = in.readLong();
        DataFineValiditaAbbonamento = tmpDataFineValiditaAbbonamento != -1 ? new Date(tmpDataFineValiditaAbbonamento) : null;
        long tmpDataInizioValiditaAbbonamento = in.readLong();
        DataInizioValiditaAbbonamento = tmpDataInizioValiditaAbbonamento != -1 ? new Date(tmpDataInizioValiditaAbbonamento) : null;
        InvitiPubblicabili = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0 here.
        Modificabile = in.readByte() != 0;
        Eliminabile = in.readByte() != 0;
        FotoPrincipale = in.readString();
        VideoPrincipale = in.readString();
        UrlVideo = in.readString();
        Descrizione = in.readString();
        Sintesi = in.readString();
        SitoInternet = in.readString();
        Logo = in.readString();
        long tmpDataCreazione = in.readLong();
        DataCreazione = tmpDataCreazione != -1 ? new Date(tmpDataCreazione) : null;
        IDCategoria = in.readInt();
        Latitudine = in.readDouble();
        Longitudine = in.readDouble();
        Aperto = in.readByte() != 0;
        IDMarker = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels a
     * DtoEsercente, so the field must keep that exact name.
     */
    public static final Creator<DtoEsercente> CREATOR = new Creator<DtoEsercente>() {
        @Override
        public DtoEsercente createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes the fields in write order.
            return new DtoEsercente(in);
        }

        @Override
        public DtoEsercente[] newArray(int size) {
            // Allocates an array of the requested size whose slots are all null; filling it is
            // left to the caller.
            return new DtoEsercente[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special contents flag is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in the order the Parcel constructor reads them; the flags argument is
        // not consulted.
        dest.writeInt(IDEsercizio);
        // writeString accepts null and readString then returns null, so the String fields need no
        // sentinel value.
        dest.writeString(RagioneSociale);
        dest.writeString(Denominazione);
        dest.writeString(PartitaIva);
        dest.writeString(IBAN);
        dest.writeString(IntestatarioIBAN);
        dest.writeString(Email);
        dest.writeString(Telefono);
        dest.writeString(Via);
        dest.writeString(NumeroCivico);
        dest.writeString(Cap);
        dest.writeInt(IDCitta);
        dest.writeString(LinkLaTuaCittaOnline);
        dest.writeString(IDUtente);
        dest.writeString(NomeCitta);
        dest.writeString(NomeProvincia);
        // A null Date is written as -1L and a set Date as its getTime() milliseconds; the
        // constructor maps -1 back to null.
        dest.writeLong(DataFineValiditaAbbonamento != null ? DataFineValiditaAbbonamento.getTime() : -1L);
        dest.writeLong(DataInizioValiditaAbbonamento != null ? DataInizioValiditaAbbonamento.getTime() : -1L);
        dest.writeInt(InvitiPubblicabili);
        // Booleans become byte 1 or 0, matching the != 0 test used when reading.
        dest.writeByte((byte) (Modificabile ? 1 : 0));
        dest.writeByte((byte) (Eliminabile ? 1 : 0));
        dest.writeString(FotoPrincipale);
        dest.writeString(VideoPrincipale);
        dest.writeString(UrlVideo);
        dest.writeString(Descrizione);
        dest.writeString(Sintesi);
        dest.writeString(SitoInternet);
        dest.writeString(Logo);
        // Same null-to-minus-one encoding as the two earlier Dates.
        dest.writeLong(DataCreazione != null ? DataCreazione.getTime() : -1L);
        dest.writeInt(IDCategoria);
        dest.writeDouble(Latitudine);
        dest.writeDouble(Longitudine);
        dest.writeByte((byte) (Aperto ? 1 : 0));
        dest.writeString(IDMarker);
    }
}
