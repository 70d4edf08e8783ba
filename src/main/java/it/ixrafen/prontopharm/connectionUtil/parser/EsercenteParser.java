/*
 * Converts SOAP responses about businesses into DtoEsercente objects. Both public methods find the
 * node named after the called method plus Result and pass records to the private parse, which maps
 * each field by name. parseElenco treats each child of that node as one record, while parseOne
 * treats the node itself as the record.
 */
package it.ixrafen.prontopharm.connectionUtil.parser;

import it.ixrafen.prontopharm.Dto.DtoEsercente;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class EsercenteParser {

	
	public EsercenteParser(){
	}
	
	public ArrayList<DtoEsercente> parseElenco(SoapObject soapObjectResponse, String method) throws Exception{
		try{
			ArrayList<DtoEsercente> listDto = new ArrayList<DtoEsercente>();
			// For method Foo the node read is FooResult; a node with no children yields an empty
			// list.
			SoapObject nodeElenco = (SoapObject) soapObjectResponse.getProperty(method+"Result");
			for(int i=0; i< nodeElenco.getPropertyCount(); ++i) {
				listDto.add(parse((SoapObject) nodeElenco.getProperty(i)));
			}
			return listDto;
		}catch(Exception e){
			throw e;
		}
	}
	
	public DtoEsercente parseOne(SoapObject soapObjectResponse, String method) throws Exception{
		try{
			SoapObject nodeElenco = (SoapObject) soapObjectResponse.getProperty(method+"Result");
			return parse(nodeElenco);
		}catch(Exception e){
			throw e;
		}
	}

	private DtoEsercente parse(SoapObject nodeDto) {
		DtoEsercente dto = new DtoEsercente();
		dto.setIDEsercizio(Integer.parseInt(nodeDto.getPropertySafelyAsString("IDEsercizio")));
		dto.setDescrizione(nodeDto.getPropertySafelyAsString("Descrizione"));
		dto.setSintesi(nodeDto.getPropertySafelyAsString("Sintesi"));
		dto.setDenominazione(nodeDto.getPropertySafelyAsString("Denominazione"));
		dto.setEmail(nodeDto.getPropertySafelyAsString("Email"));
		dto.setTelefono(nodeDto.getPropertySafelyAsString("Telefono"));
		dto.setVia(nodeDto.getPropertySafelyAsString("Via"));
		dto.setNomeCitta(nodeDto.getPropertySafelyAsString("NomeCitta"));
		dto.setRagioneSociale(nodeDto.getPropertySafelyAsString("RagioneSociale"));
		dto.setFotoPrincipale(nodeDto.getPropertySafelyAsString("FotoPrincipale"));
		dto.setLogo(nodeDto.getPropertySafelyAsString("Logo"));
		// Latitudine and Longitudine must hold numbers, because Double.parseDouble throws on
		// anything else. parse has no handler, so that exception leaves through parseElenco or
		// parseOne. Aperto is true only for the text true in any case.
		dto.setLatitudine(Double.parseDouble(nodeDto.getPropertySafelyAsString("Latitudine")));
		dto.setLongitudine(Double.parseDouble(nodeDto.getPropertySafelyAsString("Longitudine")));
		dto.setAperto(Boolean.parseBoolean(nodeDto.getPropertySafelyAsString("Aperto")));
		return dto;
	}
}
