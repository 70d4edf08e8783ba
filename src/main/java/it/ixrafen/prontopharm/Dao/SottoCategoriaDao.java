/*
 * Loads the full subcategory list from a SOAP utility service and maps each entry to a
 * DtoSottoCategoria. elenco sends the request with no parameters and passes the reply to parse,
 * which reads the node ElencoSottoCategoriaResult.
 */
package it.ixrafen.prontopharm.Dao;

import it.ixrafen.prontopharm.Dto.DtoSottoCategoria;
import it.ixrafen.prontopharm.connectionUtil.WSObject;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SottoCategoriaDao {
	
	private static final String URL_ADDRESS = "WSUtility.asmx?wsdl";
	private static final String METHOD_NAME = "ElencoSottoCategoria";
	
	/**
	 * Exceptions from WSObject or parse are rethrown, so the caller gets either the complete
	 * parsed list or an exception.
	 */
	public static List<DtoSottoCategoria> elenco() throws Exception{
        List<DtoSottoCategoria> dtoSottoCategoriaList = new ArrayList();
		//ksoap2
		try{
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            WSObject sottoCategorieWS = new WSObject(METHOD_NAME, URL_ADDRESS,"http://www.welcomeIn.it/", listaPropertyInfo);
            SoapObject risultato = sottoCategorieWS.execute();
            dtoSottoCategoriaList = parse(risultato);

        } catch (Exception e) {
            throw e;
        }
        return dtoSottoCategoriaList;
	}


    /**
     * Unlike InvitoDao.parse, there is no per-record catch: a single IDSottoCategoria that is
     * empty or non-numeric throws NumberFormatException and the whole list is lost. An empty
     * result node yields an empty list.
     */
    public static List<DtoSottoCategoria> parse(SoapObject response) throws Exception {
        try{
            List<DtoSottoCategoria> listDto = new ArrayList();

            SoapObject nodeElenco = (SoapObject)response.getProperty(METHOD_NAME+"Result");

            for (int i = 0; i< nodeElenco.getPropertyCount(); i++){
                SoapObject nodeDto = (SoapObject)nodeElenco.getProperty(i);

                DtoSottoCategoria dto = new DtoSottoCategoria();
                dto.setId(Integer.parseInt(nodeDto.getPropertySafelyAsString("IDSottoCategoria")));
                dto.setDescrizioneSottoCategoria(nodeDto.getPropertySafelyAsString("DescrizioneSottoCategoria"));
                dto.setImmagineSottocategoria(nodeDto.getPropertySafelyAsString("ImmagineSottocategoria"));
                dto.setTestoSottoCategoria(nodeDto.getPropertySafelyAsString("TestoSottoCategoria"));

                listDto.add(dto);
      	    }

            return listDto;
        }catch (Exception e){
            throw e;
        }

    }
}
