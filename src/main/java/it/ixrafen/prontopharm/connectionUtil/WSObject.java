/*
 * Builds a SOAP 1.1 call to a web service, sends it and returns the response body. The constructor
 * fixes the method, namespace, endpoint suffix and parameter list. Each execute variant adds every
 * parameter to a request object, attaches an authentication header through setHeader and posts the
 * request to Costanti.WS_URL joined with the endpoint suffix. The no-argument forms ask for the
 * response; passing false sends the call and returns null.
 */
package it.ixrafen.prontopharm.connectionUtil;

import java.util.Iterator;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

import it.ixrafen.prontopharm.util.Costanti;

public class WSObject {
	
	private String methodName;
	private String namespace;
	private String urlAddress;
	private List<PropertyInfo> listaPropertyInfo;
	
	private static final String ELEMENT_WSAUTHENTICATION = "WsAuthentication";
	private static final String ELEMENT_USERNAME = "Username";
	private static final String ELEMENT_PASSWORD = "Password";
	
	public WSObject(String methodName,
			String urlAddress, String namespace, List<PropertyInfo> listaPropertyInfo) {
		this.methodName = methodName;
		this.urlAddress = urlAddress;
		this.listaPropertyInfo = listaPropertyInfo;
		this.namespace=namespace;
	}
	
	public SoapObject execute() throws Exception {
		return execute(true);
	}
	
	public SoapObject executeAndSaveFile() throws Exception{
		return executeAndSaveFile(true);
	}
	
	/**
	 * Unlike executeAndSaveFile, this variant also turns on implicit types, sets the XSD encoding
	 * style and registers MarshalDouble with the envelope before sending.
	 */
	public SoapObject execute(boolean ritorno) throws Exception{
		SoapObject response = null;
		SoapObject soapObject = null;
		SoapSerializationEnvelope envelope = null;
		try{
			soapObject = new SoapObject(namespace, methodName);
			Iterator<PropertyInfo> iterator = listaPropertyInfo.iterator();
			while(iterator.hasNext()){
				PropertyInfo propertyInfo = iterator.next();
				soapObject.addProperty(propertyInfo);
			}
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;
			envelope.encodingStyle =  SoapSerializationEnvelope.XSD;
			MarshalDouble md = new MarshalDouble();
			md.register(envelope);
			envelope.setOutputSoapObject(soapObject);
			setHeader(envelope);
			// architettura SOAP1.1
			HttpTransportSE httpRequest = new HttpTransportSE(Costanti.WS_URL + urlAddress, 50000);
			httpRequest.call(namespace+methodName, envelope);
			if(ritorno) {
				// When bodyIn is not a SoapObject this cast throws, and the catch below rethrows
				// bodyIn as a SoapFault, so callers see the service's own fault rather than a cast
				// error.
				response = (SoapObject) envelope.bodyIn;
			}
			return response;
		}catch (SoapFault e) {
			throw e;
		}catch (ClassCastException e){
			// il servizio ha risposto con un fault al posto del risultato
			throw (SoapFault)envelope.bodyIn;
		}catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * Sends the same request as execute(boolean), but only the dotNet flag is set on the envelope,
	 * so there is no MarshalDouble and no explicit encoding style. A ClassCastException from the
	 * cast propagates as is.
	 */
	public SoapObject executeAndSaveFile(boolean ritorno) throws Exception{
		try{
			SoapObject response = null;
			SoapObject soapObject = new SoapObject(namespace, methodName);
			Iterator<PropertyInfo> iterator = listaPropertyInfo.iterator();
			while(iterator.hasNext()){
				PropertyInfo propertyInfo = iterator.next();
				soapObject.addProperty(propertyInfo);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			setHeader(envelope);
			// architettura SOAP1.1
			HttpTransportSE httpRequest = new HttpTransportSE(Costanti.WS_URL + urlAddress, 50000);
			httpRequest.call(namespace+methodName, envelope);
			if(ritorno) {
				response = (SoapObject) envelope.bodyIn;
			}
			return response;
		}catch (SoapFault e) {
			throw e;
		}catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Replaces any outgoing header with a single WsAuthentication element that holds Username and
	 * Password children, all in the service namespace.
	 */
	private void setHeader(SoapSerializationEnvelope envelope){
		envelope.headerOut = new Element[1];
	    Element elementWsAuthentication = new Element().createElement(namespace, ELEMENT_WSAUTHENTICATION);
	    Element elementUsername = new Element().createElement(namespace, ELEMENT_USERNAME);
	    elementUsername.addChild(Element.TEXT, "USERNAME_PLACEHOLDER");
	    elementWsAuthentication.addChild(Element.ELEMENT, elementUsername);
	    Element elementPassword = new Element().createElement(namespace, ELEMENT_PASSWORD);
	    elementPassword.addChild(Element.TEXT, "PASSWORD_PLACEHOLDER");
	    elementWsAuthentication.addChild(Element.ELEMENT, elementPassword);
	    envelope.headerOut[0] = elementWsAuthentication;
	}

}
