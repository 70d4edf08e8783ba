/*
 * Reads a user record from a SOAP response into a DtoUtente. It looks up the child named by the
 * tag the caller passes and maps that node's fields.
 */
package it.ixrafen.prontopharm.connectionUtil.parser;

import it.ixrafen.prontopharm.Dto.DtoUtente;

import org.ksoap2.serialization.SoapObject;

public class UtenteParser {

	private SoapObject soapObjectResponse;
	
	
	public UtenteParser(SoapObject soapObjectResponse){
		this.soapObjectResponse = soapObjectResponse;
	}
	
	public DtoUtente parse(String resultTag) throws Exception{
		try{
			// The node found under resultTag is cast to SoapObject and mapped by parsaDati; any
			// exception reaches the caller unchanged.
			SoapObject nodeElenco = (SoapObject) soapObjectResponse.getPropertySafely(resultTag);
			return parsaDati(nodeElenco);
		}catch(Exception e){
			throw e;
		}
	}
	
	private DtoUtente parsaDati(SoapObject node) {
		DtoUtente dto = new DtoUtente();
		// IDUtente is always parsed and must be numeric. Every other field is set only when its
		// text is non-empty, otherwise the DTO keeps its own default. Credito is parsed as a
		// double only when present, so Credito 12.5 becomes 12.5 while a missing Credito is never
		// parsed.
		dto.setIdUtente(Integer.parseInt(node.getPropertySafelyAsString("IDUtente")));
		if(!node.getPropertySafelyAsString("Nome").equals("")){
			dto.setNome(node.getPropertySafelyAsString("Nome"));
		}
		if(!node.getPropertySafelyAsString("Cognome").equals("")){
			dto.setCognome(node.getPropertySafelyAsString("Cognome"));
		}
		if(!node.getPropertySafelyAsString("DataNascita").equals("")){
			dto.setDataNascita(node.getPropertySafelyAsString("DataNascita"));
		}
		if(!node.getPropertySafelyAsString("Sesso").equals("")){
			dto.setSesso(node.getPropertySafelyAsString("Sesso"));
		}
		if(!node.getPropertySafelyAsString("Telefono").equals("")){
			dto.setTelefono(node.getPropertySafelyAsString("Telefono"));
		}
		if(!node.getPropertySafelyAsString("IDUser").equals("")){
			dto.setIdUser(node.getPropertySafelyAsString("IDUser"));
		}
		if(!node.getPropertySafelyAsString("Credito").equals("")){
			dto.setCredito(Double.parseDouble(node.getPropertySafelyAsString("Credito")));
		}
		if(!node.getPropertySafelyAsString("Email").equals("")){
			dto.setEmail(node.getPropertySafelyAsString("Email"));
		}
		return dto;
	}
}
