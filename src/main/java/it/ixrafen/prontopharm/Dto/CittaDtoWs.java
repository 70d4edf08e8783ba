/*
 * Holds four nullable values, two Integer ids, a String and a Boolean, each behind a plain getter
 * and setter pair with no checks or defaults, so any field never set reads back as null.
 */
package it.ixrafen.prontopharm.Dto;

public class CittaDtoWs {
	
	private Integer idCitta;
	private Integer idProvincia;
	private String nomeCitta;
	private Boolean visualizzabile;

	public Integer getIdCitta() {
		return idCitta;
	}
	public void setIdCitta(Integer idCitta) {
		this.idCitta = idCitta;
	}
	public String getNomeCitta() {
		return nomeCitta;
	}
	public void setNomeCitta(String nomeCitta) {
		this.nomeCitta = nomeCitta;
	}
	public Boolean getVisualizzabile() {
		return visualizzabile;
	}
	public void setVisualizzabile(Boolean visualizzabile) {
		this.visualizzabile = visualizzabile;
	}
	public Integer getIdProvincia() {
		return idProvincia;
	}
	public void setIdProvincia(Integer idProvincia) {
		this.idProvincia = idProvincia;
	}
	
	
	
}
