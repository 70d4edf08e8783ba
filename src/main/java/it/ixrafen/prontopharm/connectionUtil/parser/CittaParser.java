/*
 * Turns a city-search SOAP response into a list of CittaDtoWs, one for each child of the
 * ElencoCittaPerRicercaResult node.
 */
package it.ixrafen.prontopharm.connectionUtil.parser;

import it.ixrafen.prontopharm.Dto.CittaDtoWs;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class CittaParser {



	private SoapObject soapObjectResponse;
	private static final String NOMECITTA = "NomeCitta";
	private static final String VISUALIZZABILE = "Visualizzabile";
	private static final String IDPROVINCIA = "IDProvincia";
	private static final String IDCITTA = "IDCitta";
	
	
	public CittaParser(SoapObject soapObjectResponse){
		this.soapObjectResponse = soapObjectResponse;
	}
	
	public List<CittaDtoWs> parseElenco() throws Exception{
		try{
			List<CittaDtoWs> listDto = new ArrayList<CittaDtoWs>();
			SoapObject nodeElenco = (SoapObject) soapObjectResponse.getProperty("ElencoCittaPerRicercaResult");
			// Each child must be a SoapObject. IDCitta and IDProvincia go through
			// Integer.parseInt, which throws on a non-numeric value and aborts the whole list.
			// Visualizzabile is true only for the text true in any case: True gives true, while 1
			// gives false.
			for(int i=0; i< nodeElenco.getPropertyCount(); ++i) {
				SoapObject nodeDto = (SoapObject) nodeElenco.getProperty(i);
				CittaDtoWs dto = new CittaDtoWs();
				dto.setIdCitta(Integer.parseInt(nodeDto.getPropertySafelyAsString(IDCITTA)));
				dto.setNomeCitta(nodeDto.getPropertySafelyAsString(NOMECITTA));
				dto.setVisualizzabile(Boolean.parseBoolean(nodeDto.getPropertySafelyAsString(VISUALIZZABILE)));
				dto.setIdProvincia(Integer.parseInt(nodeDto.getPropertySafelyAsString(IDPROVINCIA)));
				listDto.add(dto);
			}
			return listDto;
		}catch(Exception e){
			throw e;
		}
	}
}
