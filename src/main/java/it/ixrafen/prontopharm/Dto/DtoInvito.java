/*
 * Carries one record of 32 fields behind plain getter and setter pairs, every field a wrapper or
 * reference type (Integer, Double, Boolean, String, Date), so each starts as null and no setter
 * checks or converts its argument. Prices and percentages are Doubles here, and the record keeps
 * an Integer idEsercizio together with several separate String fields beside it; nothing in the
 * class derives one value from another or keeps them consistent.
 */
package it.ixrafen.prontopharm.Dto;

import java.util.Date;

public class DtoInvito {

	/**
	 * Integer rather than int, so an absent id is null; unboxing it into an int, for example int
	 * id = dto.getIdInvito(), throws NullPointerException when unset.
	 */
	private Integer idInvito;
	private String titolo;
	private String dettaglioInvito;
	private String condizioni;
	/**
	 * Integer, so null and 0 are distinct: null when unset, 0 only when a caller stores it.
	 */
	private Integer quantitaDisponibile;
	/**
	 * Dates are stored and returned as the same mutable java.util.Date reference, not a copy.
	 */
	private Date dataInizioValidita;
	private Date dataFineValidita;
	private Date dataPrimaPubblicazione;
	/**
	 * prezzoIniziale, percentualeSconto and prezzo are set independently: with 100.0 and 20.0
	 * stored, prezzo stays whatever was last set rather than 80.0, because no method computes it.
	 */
	private Double prezzoIniziale;
	private Double percentualeSconto;
	private Double prezzo;
	private Integer idStatoInvito;
	private Integer idSottoCategoria;
	private Integer idEsercizio;
	private String keyword;
	private String urlDescription;
	private String description;
	private String foto;
	/**
	 * Double amounts are binary floating point, so values such as 0.1 are held only approximately.
	 */
	private Double commissione;
	private Double importoWelcomeIn;
	/**
	 * A Boolean wrapper, so its accessor is named getPagamentoInLoco rather than
	 * isPagamentoInLoco, and it can be null as well as true or false.
	 */
	private Boolean pagamentoInLoco;
	/**
	 * Nullable Integer: comparing two values with == compares object references, which agree only
	 * for values Java caches (at least -128 to 127), so equals is needed.
	 */
	private Integer rankRicerca;
	/**
	 * These text fields sit beside idEsercizio; setting idEsercizio does not refresh them, and
	 * each is set separately.
	 */
	private String nomeEsercizio;
	private String cittaEsercizio;
	private String telefonoEsercizio;
	private String indirizzoEmailEsercizio;
	private String viaEsercizio;
	private String numeroCivicoEsercizio;
	private String linkTuaCittaOnLine;
	/**
	 * Nullable Double, so a missing value is null rather than 0.0.
	 */
	private Double latitudine;
	private Double longitudine;
	
	/**
	 * Capitalised unlike the other fields, so its setter assigns it without this; the accessor
	 * pair is still getTipologiaProdotto and setTipologiaProdotto.
	 */
	private String TipologiaProdotto;
	
	
	
	

	public Integer getIdInvito() {
		return idInvito;
	}
	public void setIdInvito(Integer idInvito) {
		this.idInvito = idInvito;
	}
	public String getTitolo() {
		return titolo;
	}
	public void setTitolo(String titolo) {
		this.titolo = titolo;
	}
	public String getDettaglioInvito() {
		return dettaglioInvito;
	}
	public void setDettaglioInvito(String dettaglioInvito) {
		this.dettaglioInvito = dettaglioInvito;
	}
	public String getCondizioni() {
		return condizioni;
	}
	public void setCondizioni(String condizioni) {
		this.condizioni = condizioni;
	}
	public Integer getQuantitaDisponibile() {
		return quantitaDisponibile;
	}
	public void setQuantitaDisponibile(Integer quantitaDisponibile) {
		this.quantitaDisponibile = quantitaDisponibile;
	}
	public Date getDataInizioValidita() {
		return dataInizioValidita;
	}
	public void setDataInizioValidita(Date dataInizioValidita) {
		this.dataInizioValidita = dataInizioValidita;
	}
	public Date getDataFineValidita() {
		return dataFineValidita;
	}
	public void setDataFineValidita(Date dataFineValidita) {
		this.dataFineValidita = dataFineValidita;
	}
	public Date getDataPrimaPubblicazione() {
		return dataPrimaPubblicazione;
	}
	public void setDataPrimaPubblicazione(Date dataPrimaPubblicazione) {
		this.dataPrimaPubblicazione = dataPrimaPubblicazione;
	}
	public Double getPrezzoIniziale() {
		return prezzoIniziale;
	}
	public void setPrezzoIniziale(Double prezzoIniziale) {
		this.prezzoIniziale = prezzoIniziale;
	}
	public Double getPercentualeSconto() {
		return percentualeSconto;
	}
	public void setPercentualeSconto(Double percentualeSconto) {
		this.percentualeSconto = percentualeSconto;
	}
	public Double getPrezzo() {
		return prezzo;
	}
	public void setPrezzo(Double prezzo) {
		this.prezzo = prezzo;
	}
	public Integer getIdStatoInvito() {
		return idStatoInvito;
	}
	public void setIdStatoInvito(Integer idStatoInvito) {
		this.idStatoInvito = idStatoInvito;
	}
	public Integer getIdSottoCategoria() {
		return idSottoCategoria;
	}
	public void setIdSottoCategoria(Integer idSottoCategoria) {
		this.idSottoCategoria = idSottoCategoria;
	}
	public Integer getIdEsercizio() {
		return idEsercizio;
	}
	public void setIdEsercizio(Integer idEsercizio) {
		this.idEsercizio = idEsercizio;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getUrlDescription() {
		return urlDescription;
	}
	public void setUrlDescription(String urlDescription) {
		this.urlDescription = urlDescription;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFoto() {
		return foto;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}
	public Double getCommissione() {
		return commissione;
	}
	public void setCommissione(Double commissione) {
		this.commissione = commissione;
	}
	public Double getImportoWelcomeIn() {
		return importoWelcomeIn;
	}
	public void setImportoWelcomeIn(Double importoWelcomeIn) {
		this.importoWelcomeIn = importoWelcomeIn;
	}
	/**
	 * Returns the wrapper as stored; using it directly in a condition auto-unboxes it and throws
	 * NullPointerException when it was never set.
	 */
	public Boolean getPagamentoInLoco() {
		return pagamentoInLoco;
	}
	public void setPagamentoInLoco(Boolean pagamentoInLoco) {
		this.pagamentoInLoco = pagamentoInLoco;
	}
	public Integer getRankRicerca() {
		return rankRicerca;
	}
	public void setRankRicerca(Integer rankRicerca) {
		this.rankRicerca = rankRicerca;
	}
	public String getNomeEsercizio() {
		return nomeEsercizio;
	}
	public void setNomeEsercizio(String nomeEsercizio) {
		this.nomeEsercizio = nomeEsercizio;
	}
	public String getCittaEsercizio() {
		return cittaEsercizio;
	}
	public void setCittaEsercizio(String cittaEsercizio) {
		this.cittaEsercizio = cittaEsercizio;
	}
	public String getTelefonoEsercizio() {
		return telefonoEsercizio;
	}
	public void setTelefonoEsercizio(String telefonoEsercizio) {
		this.telefonoEsercizio = telefonoEsercizio;
	}
	public String getIndirizzoEmailEsercizio() {
		return indirizzoEmailEsercizio;
	}
	public void setIndirizzoEmailEsercizio(String indirizzoEmailEsercizio) {
		this.indirizzoEmailEsercizio = indirizzoEmailEsercizio;
	}
	public String getViaEsercizio() {
		return viaEsercizio;
	}
	public void setViaEsercizio(String viaEsercizio) {
		this.viaEsercizio = viaEsercizio;
	}
	public String getNumeroCivicoEsercizio() {
		return numeroCivicoEsercizio;
	}
	public void setNumeroCivicoEsercizio(String numeroCivicoEsercizio) {
		this.numeroCivicoEsercizio = numeroCivicoEsercizio;
	}
	public String getLinkTuaCittaOnLine() {
		return linkTuaCittaOnLine;
	}
	public void setLinkTuaCittaOnLine(String linkTuaCittaOnLine) {
		this.linkTuaCittaOnLine = linkTuaCittaOnLine;
	}
	public Double getLatitudine() {
		return latitudine;
	}
	public void setLatitudine(Double latitudine) {
		this.latitudine = latitudine;
	}
	public Double getLongitudine() {
		return longitudine;
	}
	public void setLongitudine(Double longitudine) {
		this.longitudine = longitudine;
	}
	public String getTipologiaProdotto() {
		return TipologiaProdotto;
	}
	public void setTipologiaProdotto(String tipologiaProdotto) {
		TipologiaProdotto = tipologiaProdotto;
	}
	
	
	
}
