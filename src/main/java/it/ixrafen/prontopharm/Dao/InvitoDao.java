/*
 * Fetches offer (invito) lists from a SOAP search service through WSObject and turns the replies
 * into DtoInvito objects, and also parses coupon lists into DtoCoupon. Each fetch method builds a
 * PropertyInfo parameter list, calls WSObject.execute and hands the returned SoapObject to parse
 * together with the operation name, which parse uses to find the result node. Parsing is tolerant
 * per record: a record that fails to convert is logged and left out, while a failure reaching the
 * result node propagates to the caller. No state is kept between calls, and each parse method
 * creates its own date formatter.
 */
package it.ixrafen.prontopharm.Dao;

import android.util.Log;

import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.connectionUtil.WSObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class InvitoDao {

    /**
     * Endpoint path passed to WSObject for both operations below; each operation name is also the
     * prefix of the result node that parse looks up.
     */
    private static final String URL_ADDRESS = "WSRicerca.asmx?wsdl";
    private static final String METHOD_NAME_HOME = "HomeInvitoEsercizio";
    private static final String METHOD_NAME_RICERCA = "RicercaInvitoEsercizio";

    /**
     * Returns a newly constructed DtoInvito without contacting the web service.
     */
    public static DtoInvito getDto(int id){
        DtoInvito dto = new DtoInvito();
        return dto;
    }

    /**
     * Asks the home operation for the offers of one business id. Exceptions from WSObject or parse
     * reach the caller unchanged, and the initial empty list is always replaced by what parse
     * returns, which may itself be empty.
     */
    public static List<DtoInvito> getInvitoHomeList(int idesercizio) throws Exception {
        List<DtoInvito> dtoInvitoHomeList = new ArrayList();
        //ksoap2
        try{
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            // Parameter names are sent exactly as written; this one is all lower case, unlike
            // idEsercizio in the search call.
            propertyInfo.setName("idesercizio");
            propertyInfo.setValue(idesercizio);
            propertyInfo.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo);
            WSObject HomeInvitoWS = new WSObject(METHOD_NAME_HOME, URL_ADDRESS, "http://www.welcomeIn.it/", listaPropertyInfo);
            SoapObject risultato = HomeInvitoWS.execute();
            // parse looks for the child named METHOD_NAME_HOME followed by Result, that is
            // HomeInvitoEsercizioResult.
            dtoInvitoHomeList = parse(risultato, METHOD_NAME_HOME);

        } catch (Exception e) {
            throw e;
        }
        return dtoInvitoHomeList;
    }

    /**
     * Searches offers by business, subcategory and keyword, sending three parameters in this
     * order; idCategoria goes out under the name idSottoCategoria. Errors propagate as in
     * getInvitoHomeList.
     */
    public static List<DtoInvito> getRicercaInvitoList(int idEsercizio, int idCategoria, String keyword) throws Exception {
        List<DtoInvito> risultatoRicercaList = new ArrayList();
        //ksoap2
        try{
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("idEsercizio");
            propertyInfo.setValue(idEsercizio);
            propertyInfo.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo);
            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("idSottoCategoria");
            propertyInfo1.setValue(idCategoria);
            propertyInfo1.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo1);
            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("ParolaChiave");
            // keyword is sent as given, with no trimming or validation on this side.
            propertyInfo2.setValue(keyword);
            propertyInfo2.setType(String.class);
            listaPropertyInfo.add(propertyInfo2);
            WSObject RicercaInvitoWS = new WSObject(METHOD_NAME_RICERCA, URL_ADDRESS, "http://www.welcomeIn.it/", listaPropertyInfo);
            SoapObject risultato = RicercaInvitoWS.execute();
            risultatoRicercaList = parse(risultato, METHOD_NAME_RICERCA);
        } catch (Exception e) {
            throw e;
        }
        return risultatoRicercaList;
    }


    /**
     * Converts a reply into DtoInvito objects, one per child of the node named methodName +
     * Result. The caller must pass the same operation name used for the request, otherwise a
     * different node is looked up. Failures before the loop, such as a result child that is not a
     * SoapObject, are rethrown.
     */
    public static List<DtoInvito> parse(SoapObject response, String methodName) throws Exception {
        // Created per call, so concurrent parses never share a SimpleDateFormat, which is not
        // thread safe. Its parse reads only a leading yyyy-MM-dd, so trailing time text in a value
        // is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            List<DtoInvito> listDto = new ArrayList();

                SoapObject nodeElenco = (SoapObject)response.getProperty(methodName+"Result");

                for (int i = 0; i< nodeElenco.getPropertyCount(); i++){
                    SoapObject nodeDto = (SoapObject)nodeElenco.getProperty(i);
                    String id = "";
                    // Per-record guard: any exception here drops only this record, because the dto
                    // is added to the list last. For example, a QuantitaDisponibile of 3 parses,
                    // but an empty or non-numeric value throws NumberFormatException and the offer
                    // is skipped after its id is logged.
                    try{
                        DtoInvito dto = new DtoInvito();
                        // id is declared outside the try so the log line can still report it when
                        // a later field fails.
                        id = nodeDto.getPropertySafelyAsString("IDInvito");
                        dto.setIdInvito(Integer.parseInt(id));
                        dto.setTitolo(nodeDto.getPropertySafelyAsString("Titolo"));
                        dto.setDettaglioInvito(nodeDto.getPropertySafelyAsString("DettaglioInvito"));
                        dto.setCondizioni(nodeDto.getPropertySafelyAsString("Condizioni"));
                        dto.setQuantitaDisponibile(Integer.parseInt(nodeDto.getPropertySafelyAsString("QuantitaDisponibile")));

                        String inizioVal = nodeDto.getPropertySafelyAsString("DataInizioValidita");
                        String fineVal = nodeDto.getPropertySafelyAsString("DataFineValidita");
                        String primaPubl = nodeDto.getPropertySafelyAsString("DataPrimaPubblicazione");

                        // Dates are optional: empty strings are skipped and leave the field unset.
                        // A bad value stops only this inner block, so the dates after it stay
                        // unset while the record is still kept.
                        try {
                            if(!inizioVal.equals(""))
                                dto.setDataInizioValidita(sdf.parse(inizioVal));
                            if(!fineVal.equals(""))
                                dto.setDataFineValidita(sdf.parse(fineVal));
                            if(!primaPubl.equals(""))
                                dto.setDataPrimaPubblicazione(sdf.parse(primaPubl));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Double.parseDouble expects a dot as the decimal separator: 12.50 parses,
                        // but 12,50 throws and drops the record.
                        dto.setPrezzoIniziale(Double.parseDouble(nodeDto.getPropertySafelyAsString("PrezzoIniziale")));
                        dto.setPercentualeSconto(Double.parseDouble(nodeDto.getPropertySafelyAsString("PercentualeSconto")));
                        dto.setPrezzo(Double.parseDouble(nodeDto.getPropertySafelyAsString("Prezzo")));
                        dto.setIdStatoInvito(Integer.parseInt(nodeDto.getPropertySafelyAsString("IDStatoInvito")));
                        dto.setIdSottoCategoria(Integer.parseInt(nodeDto.getPropertySafelyAsString("IDSottoCategoria")));
                        dto.setIdEsercizio(Integer.parseInt(nodeDto.getPropertySafelyAsString("IDEsercizio")));
                        dto.setKeyword(nodeDto.getPropertySafelyAsString("Keywords"));
                        dto.setUrlDescription(nodeDto.getPropertySafelyAsString("UrlDescription"));
                        dto.setDescription(nodeDto.getPropertySafelyAsString("Description"));
                        dto.setFoto(nodeDto.getPropertySafelyAsString("Foto"));
                        dto.setCommissione(Double.parseDouble(nodeDto.getPropertySafelyAsString("Commissione")));
                        dto.setImportoWelcomeIn(Double.parseDouble(nodeDto.getPropertySafelyAsString("ImportoWelcomeIn")));
                        // Boolean.parseBoolean never throws. Only true, in any letter case, gives
                        // true; anything else, including an empty value, gives false.
                        dto.setPagamentoInLoco(Boolean.parseBoolean(nodeDto.getPropertySafelyAsString("PagamentoInLoco")));
                        dto.setRankRicerca(Integer.parseInt(nodeDto.getPropertySafelyAsString("RankRicerca")));

                        dto.setNomeEsercizio(nodeDto.getPropertySafelyAsString("NomeEsercizio"));
                        dto.setCittaEsercizio(nodeDto.getPropertySafelyAsString("CittaEsercizio"));
                        dto.setTelefonoEsercizio(nodeDto.getPropertySafelyAsString("TelefonoEsercizio"));
                        dto.setIndirizzoEmailEsercizio(nodeDto.getPropertySafelyAsString("IndirizzoEmailEsercizio"));
                        dto.setViaEsercizio(nodeDto.getPropertySafelyAsString("ViaEsercizio"));
                        dto.setNumeroCivicoEsercizio(nodeDto.getPropertySafelyAsString("NumeroCivicoEsercizio"));
                        dto.setLinkTuaCittaOnLine(nodeDto.getPropertySafelyAsString("LinkLaTuaCittaOnLine"));
                        // Coordinates are required numbers as well; an empty or non-numeric
                        // latitude or longitude drops the offer like any other failed numeric
                        // field.
                        dto.setLatitudine(Double.parseDouble(nodeDto.getPropertySafelyAsString("Latitudine")));
                        dto.setLongitudine(Double.parseDouble(nodeDto.getPropertySafelyAsString("Longitudine")));

                        dto.setTipologiaProdotto(nodeDto.getPropertySafelyAsString("TipologiaProdotto"));

                        listDto.add(dto);
                    } catch (Exception e){
                        Log.e("HomeInvito", "Errore durante il recupero di un invito della home. ID invito: "+id);
                        e.printStackTrace();
                    }
                }

            return listDto;
        }catch (Exception e){
            throw e;
        }

    }

    /**
     * Follows the same walk as parse, but builds DtoCoupon objects. Prices and discounts are
     * stored as strings, so the only number parsed is idCoupon. For example, an idCoupon of 42 is
     * kept, while an empty one is logged and the coupon is skipped.
     */
    public static List<DtoCoupon> parseListaCoupon(SoapObject response, String methodName) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            List<DtoCoupon> listDto = new ArrayList();

                SoapObject nodeElenco = (SoapObject)response.getProperty(methodName+"Result");

                for (int i = 0; i< nodeElenco.getPropertyCount(); i++){
                    SoapObject nodeDto = (SoapObject)nodeElenco.getProperty(i);
                    String id = "";
                    try{
                        DtoCoupon dto = new DtoCoupon();
                        id = nodeDto.getPropertySafelyAsString("idCoupon");
                        dto.setIdCoupon(Integer.parseInt(id));
                        dto.setTitoloInvito(nodeDto.getPropertySafelyAsString("TitoloInvito"));
                        dto.setDettaglioInvito(nodeDto.getPropertySafelyAsString("DettaglioInvito"));
                        dto.setCondizioni(nodeDto.getPropertySafelyAsString("Condizioni"));
                        dto.setCitta(nodeDto.getPropertySafelyAsString("Citta"));
                        dto.setPrezzo(nodeDto.getPropertySafelyAsString("Prezzo"));
                        dto.setPrezzoIniziale(nodeDto.getPropertySafelyAsString("PrezzoIniziale"));
                        dto.setPercentualeScontoFornita(nodeDto.getPropertySafelyAsString("PercentualeScontoFornita"));


                        String attivazioneCoupon = nodeDto.getPropertySafelyAsString("DataAttivazioneCoupon");
                        String scadenzaInvito = nodeDto.getPropertySafelyAsString("DataScadenzaInvito");
                        String utilizzoCoupon = nodeDto.getPropertySafelyAsString("DataUtilizzoCoupon");

                        // As in parse, empty dates are skipped, and a bad date leaves itself and
                        // the following dates unset without losing the coupon.
                        try {
                            if(!attivazioneCoupon.equals(""))
                                dto.setDataAttivazioneCoupon(sdf.parse(attivazioneCoupon));
                            if(!scadenzaInvito.equals(""))
                                dto.setDataScadenzaInvito(sdf.parse(scadenzaInvito));
                            if(!utilizzoCoupon.equals(""))
                                dto.setDataUtilizzoCoupon(sdf.parse(utilizzoCoupon));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dto.setFoto(nodeDto.getPropertySafelyAsString("Foto"));
                        dto.setPercentualeSconto(nodeDto.getPropertySafelyAsString("PercentualeSconto"));
                        dto.setPrenotazione(Boolean.parseBoolean(nodeDto.getPropertySafelyAsString("Prenotazione")));
                        dto.setPercentualeSconto(nodeDto.getPropertySafelyAsString("PercentualeSconto"));
                        dto.setCodiceAttivazione(nodeDto.getPropertySafelyAsString("CodiceAttivazione"));

                        listDto.add(dto);
                    } catch (Exception e){
                        Log.e("HomeInvito", "Errore durante il recupero di un invito della home. ID invito: "+id);
                        e.printStackTrace();
                    }
                }

            return listDto;
        }catch (Exception e){
            throw e;
        }

    }
}
