/*
 * Carries six values, an int id, a nullable Double amount and four Strings, through getter and
 * setter pairs that store each argument as given.
 */
package it.ixrafen.prontopharm.Dto;

public class DtoPagamento {

	/**
	 * Primitive int, so an unset id reads as 0, while importoPagato stays null until it is set.
	 */
	private int idInvito;
	private Double importoPagato;
	private String idTransazione;
	private String emailCliente;
	private String userId;
	private String accoutPaypalPayer;
	
	
	
	public String getIdTransazione() {
		return idTransazione;
	}
	public void setIdTransazione(String idTransazione) {
		this.idTransazione = idTransazione;
	}
	public String getEmailCliente() {
		return emailCliente;
	}
	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getIdInvito() {
		return idInvito;
	}
	public void setIdInvito(int idInvito) {
		this.idInvito = idInvito;
	}
	public Double getImportoPagato() {
		return importoPagato;
	}
	public void setImportoPagato(Double importoPagato) {
		this.importoPagato = importoPagato;
	}
	/**
	 * The accessor names follow the field spelling accoutPaypalPayer as it stands, so renaming the
	 * field alone leaves them unchanged.
	 */
	public String getAccoutPaypalPayer() {
		return accoutPaypalPayer;
	}
	public void setAccoutPaypalPayer(String accoutPaypalPayer) {
		this.accoutPaypalPayer = accoutPaypalPayer;
	}
	
	
	
	
	
	
}
