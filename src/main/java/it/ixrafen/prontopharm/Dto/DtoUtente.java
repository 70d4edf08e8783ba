package it.ixrafen.prontopharm.Dto;

/**
 * The customer as the web service returns him; stored whole, as JSON, in the shared preferences.
 */
public class DtoUtente {

	private int idUtente;
	private String idUser;
	private String nome;
	private String cognome;
	private String email;
	private String emailNuova;
	private String password;
	private String dataNascita;
	private String sesso;
	private String telefono;
	private Double credito;
	private Boolean iscrizioneNewsletter;
	private String provider;
	private String accessToken;
	private boolean loggato;
	private boolean rimaniConnesso;

	public void setIdUtente(int idUtente) {
		this.idUtente = idUtente;
	}
	public String getIdUser() {
		return idUser;
	}
	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getCognome() {
		return cognome;
	}
	public void setCognome(String cognome) {
		this.cognome = cognome;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmailNuova() {
		return emailNuova;
	}
	public void setEmailNuova(String emailNuova) {
		this.emailNuova = emailNuova;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDataNascita() {
		return dataNascita;
	}
	public void setDataNascita(String dataNascita) {
		this.dataNascita = dataNascita;
	}
	public String getSesso() {
		return sesso;
	}
	public void setSesso(String sesso) {
		this.sesso = sesso;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public Double getCredito() {
		return credito;
	}
	public void setCredito(Double credito) {
		this.credito = credito;
	}
	public Boolean getIscrizioneNewsletter() {
		return iscrizioneNewsletter;
	}
	public void setIscrizioneNewsletter(Boolean iscrizioneNewsletter) {
		this.iscrizioneNewsletter = iscrizioneNewsletter;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setLoggato(boolean loggato) {
		this.loggato = loggato;
	}
	public void setRimaniConnesso(boolean rimaniConnesso) {
		this.rimaniConnesso = rimaniConnesso;
	}
}
