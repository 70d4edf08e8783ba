/*
 * Builds a DtoPagamento from a payment JSON object. It takes the transaction id, the payer's
 * email, the amount total of the first transaction, and the user id of the session's current user.
 */
package it.ixrafen.prontopharm.connectionUtil.parser;

import it.ixrafen.prontopharm.Dto.DtoPagamento;
import it.ixrafen.prontopharm.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagamentoParser {

	private JSONObject jSONObject;

	
	public PagamentoParser(JSONObject objectToParse){
		this.jSONObject = objectToParse;
	}
	
	public DtoPagamento getDtoPagamento(){
		DtoPagamento dtoPagamento = new DtoPagamento();
		try {
			
			dtoPagamento.setIdTransazione(jSONObject.getString("id"));
			dtoPagamento.setAccoutPaypalPayer(jSONObject.getJSONObject("payer").getJSONObject("payer_info").getString("email"));
			dtoPagamento.setUserId(SessionManager.getInstance().getUtente().getIdUser());

			JSONArray transaction = jSONObject.getJSONArray("transactions");
			dtoPagamento.setImportoPagato(Double.parseDouble(((JSONObject) transaction.get(0)).getJSONObject("amount").getString("total")));
			((JSONObject) transaction.get(0)).getJSONArray("related_resources");
			
		} catch (JSONException e) {
			// A JSONException is only printed, so the caller gets a DTO filled up to the step that
			// failed. A non-numeric total raises NumberFormatException, which is not caught here.
			e.printStackTrace();
		}
		return dtoPagamento;
	}
	
}
