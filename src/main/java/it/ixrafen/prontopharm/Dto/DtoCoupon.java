/*
 * Carries one coupon record as mutable JavaBean-style fields: an int id, a boolean flag, three
 * Date values and ten String fields, each read and written through a matching getter and setter.
 * Prices and percentages are kept as text rather than numbers, so any arithmetic or formatting on
 * them happens outside this class. No method checks or derives anything; each setter stores its
 * argument as given, null included.
 */
package it.ixrafen.prontopharm.Dto;

import java.util.Date;

public class DtoCoupon {

	//identificativo di ogni coupon
	private int idCoupon;
	//titolo invito
	private String TitoloInvito;
	//prezzo scontato 
	private String Prezzo;
	/**
	 * A second percentage String next to PercentualeSconto; the two are stored separately and
	 * nothing here keeps them in step.
	 */
	private String PercentualeScontoFornita;
	//url della foto dell'offerta
	private String Foto;


	/**
	 * Primitive boolean, so it defaults to false and can never be null, unlike the other non-id
	 * fields.
	 */
	private boolean prenotazione;

	private String Citta;

	/**
	 * Each Date getter returns the stored mutable reference, so altering the returned Date alters
	 * this coupon as well.
	 */
	private Date DataAttivazioneCoupon;

	private Date DataScadenzaInvito;
	
	
	
	
	private Date DataUtilizzoCoupon;
	private String DettaglioInvito;
	private String Condizioni;
	private String PrezzoIniziale;
	private String PercentualeSconto;
	private String CodiceAttivazione;
	
	
	

	public int getIdCoupon() {
		return idCoupon;
	}

	public void setIdCoupon(int idCoupon) {
		this.idCoupon = idCoupon;
	}

	public String getTitoloInvito() {
		return TitoloInvito;
	}

	public void setTitoloInvito(String titoloInvito) {
		// The field is capitalised and the parameter is not, so it is assigned without this; the
		// same pattern holds in the other capitalised setters.
		TitoloInvito = titoloInvito;
	}

	public String getCitta() {
		return Citta;
	}

	public void setCitta(String citta) {
		Citta = citta;
	}

	public String getPrezzo() {
		return Prezzo;
	}

	public void setPrezzo(String prezzo) {
		Prezzo = prezzo;
	}

	public String getPercentualeScontoFornita() {
		return PercentualeScontoFornita;
	}

	public void setPercentualeScontoFornita(String percentualeScontoFornita) {
		PercentualeScontoFornita = percentualeScontoFornita;
	}

	public String getFoto() {
		return Foto;
	}

	public void setFoto(String foto) {
		Foto = foto;
	}

	public Date getDataAttivazioneCoupon() {
		return DataAttivazioneCoupon;
	}

	public void setDataAttivazioneCoupon(Date dataAttivazioneCoupon) {
		DataAttivazioneCoupon = dataAttivazioneCoupon;
	}

	public Date getDataScadenzaInvito() {
		return DataScadenzaInvito;
	}

	public void setDataScadenzaInvito(Date dataScadenzaInvito) {
		DataScadenzaInvito = dataScadenzaInvito;
	}

	public boolean isPrenotazione() {
		return prenotazione;
	}

	public void setPrenotazione(boolean prenotazione) {
		this.prenotazione = prenotazione;
	}

	public Date getDataUtilizzoCoupon() {
		return DataUtilizzoCoupon;
	}

	public void setDataUtilizzoCoupon(Date dataUtilizzoCoupon) {
		DataUtilizzoCoupon = dataUtilizzoCoupon;
	}

	public String getDettaglioInvito() {
		return DettaglioInvito;
	}

	public void setDettaglioInvito(String dettaglioInvito) {
		DettaglioInvito = dettaglioInvito;
	}

	public String getCondizioni() {
		return Condizioni;
	}

	public void setCondizioni(String condizioni) {
		Condizioni = condizioni;
	}

	public String getPrezzoIniziale() {
		return PrezzoIniziale;
	}

	public void setPrezzoIniziale(String prezzoIniziale) {
		PrezzoIniziale = prezzoIniziale;
	}

	public String getPercentualeSconto() {
		return PercentualeSconto;
	}

	public void setPercentualeSconto(String percentualeSconto) {
		PercentualeSconto = percentualeSconto;
	}

	public String getCodiceAttivazione() {
		return CodiceAttivazione;
	}

	public void setCodiceAttivazione(String codiceAttivazione) {
		CodiceAttivazione = codiceAttivazione;
	}

	
		
	

}
