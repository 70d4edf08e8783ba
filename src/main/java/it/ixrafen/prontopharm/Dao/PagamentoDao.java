/*
 * Sends payment and booking requests to a SOAP payment service through WSObject. salvaPagamento
 * forwards the fields of a DtoPagamento, while prenotazione takes only the offer id and reads the
 * customer's email and user id from the SessionManager singleton. Neither method reads the reply:
 * a request counts as done when execute returns without throwing, and any exception reaches the
 * caller unchanged. Unlike the other DAOs here these are instance methods, so callers need a
 * PagamentoDao object.
 */
package it.ixrafen.prontopharm.Dao;

import it.ixrafen.prontopharm.Dto.DtoPagamento;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.connectionUtil.WSObject;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class PagamentoDao {
    /**
     * Endpoint path shared by both operations; the other two constants are the operation names
     * handed to WSObject.
     */
    private static final String URL_ADDRESS = "WSPagamento.asmx?WSDL";
    private static final String METHOD_PAGAMENTO_PAYPAL = "PagamentoPaypal";
    private static final String PRENOTAZIONE_INVITO = "PrenotazioneInvito";

    /**
     * Builds six parameters in a fixed order, with names sent verbatim, AccoutPaypalPayer
     * included. idInvito goes out as an Integer and importoPagato as a Double; the rest are
     * strings.
     */
    public void salvaPagamento (DtoPagamento dtoPagamento) throws Exception{
        try{
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("idTransazione");
            propertyInfo.setValue(dtoPagamento.getIdTransazione());
            propertyInfo.setType(String.class);
            listaPropertyInfo.add(propertyInfo);
            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("emailCliente");
            propertyInfo1.setValue(dtoPagamento.getEmailCliente());
            propertyInfo1.setType(String.class);
            listaPropertyInfo.add(propertyInfo1);
            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("userId");
            propertyInfo2.setValue(dtoPagamento.getUserId());
            propertyInfo2.setType(String.class);
            listaPropertyInfo.add(propertyInfo2);
            PropertyInfo propertyInfo3 = new PropertyInfo();
            propertyInfo3.setName("idInvito");
            propertyInfo3.setValue(dtoPagamento.getIdInvito());
            propertyInfo3.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo3);
            PropertyInfo propertyInfo4 = new PropertyInfo();
            propertyInfo4.setName("importoPagato");
            propertyInfo4.setValue(dtoPagamento.getImportoPagato());
            propertyInfo4.setType(Double.class);
            listaPropertyInfo.add(propertyInfo4);
            PropertyInfo propertyInfo5 = new PropertyInfo();
            propertyInfo5.setName("AccoutPaypalPayer");
            propertyInfo5.setValue(dtoPagamento.getAccoutPaypalPayer());
            propertyInfo5.setType(String.class);
            listaPropertyInfo.add(propertyInfo5);

            WSObject pagamentoPayPal = new WSObject(METHOD_PAGAMENTO_PAYPAL, URL_ADDRESS, "http://www.welcomeIn.it/", listaPropertyInfo);
            // The returned SoapObject is discarded, so nothing in the reply is checked here.
            pagamentoPayPal.execute();

        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Needs a logged-in user in SessionManager: a null current user makes getEmail throw before
     * any request is sent. The user is read from the singleton twice, once for each field.
     */
    public void prenotazione(int idInvito) throws Exception{
        try{
            List<PropertyInfo> listaPropertyInfo = new ArrayList<PropertyInfo>();
            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("emailCliente");
            propertyInfo1.setValue(SessionManager.getInstance().getUtente().getEmail());
            propertyInfo1.setType(String.class);
            listaPropertyInfo.add(propertyInfo1);
            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("userId");
            propertyInfo2.setValue(SessionManager.getInstance().getUtente().getIdUser());
            propertyInfo2.setType(String.class);
            listaPropertyInfo.add(propertyInfo2);
            PropertyInfo propertyInfo3 = new PropertyInfo();
            propertyInfo3.setName("idInvito");
            propertyInfo3.setValue(idInvito);
            propertyInfo3.setType(Integer.class);
            listaPropertyInfo.add(propertyInfo3);

            WSObject prenotazioneInvito = new WSObject(PRENOTAZIONE_INVITO, URL_ADDRESS, "http://www.welcomeIn.it/", listaPropertyInfo);
            prenotazioneInvito.execute();

        }catch (Exception e){
            throw e;
        }
    }
}
