/*
 * Loads the data the home screen needs on a background thread. That data is the category list, the
 * city list (saved into a local SQLite database) and the home list of DtoInvito for an exhibitor
 * id. getMappaVetrina splits the home items into a map from category id to items, plus event and
 * other lists that go straight into SessionManager. On success, onPostExecute stores the map and
 * categories in SessionManager and calls the listener; failures show dialogs that close the
 * activity or, for other errors, retry with a new task. This task declares its own
 * OnFinishedListener interface instead of importing one.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.CittaDao;
import it.ixrafen.prontopharm.Dao.InvitoDao;
import it.ixrafen.prontopharm.Dao.SottoCategoriaDao;
import it.ixrafen.prontopharm.Dto.CittaDtoWs;
import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.Dto.DtoSottoCategoria;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.exceptions.CustomEmptyException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapFault;

public class CaricamentoAsyncTask extends AsyncTask{
	private OnFinishedListener onFinishedListener;
	private Activity activity;
	private CaricamentoAsyncTask carAst;
	private Exception exception;
	private List<DtoSottoCategoria> categorieList;
	private HashMap invitiVetrina;
	private int idEspositore;
	
	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}
	
	public CaricamentoAsyncTask(Activity activity, int idEspositore) {
		this.activity=activity;
		this.idEspositore=idEspositore;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			categorieList = SottoCategoriaDao.elenco();
			// The categories are required because getMappaVetrina checks each item's category
			// against this list; a null or empty list ends the load through CustomEmptyException.
			if(categorieList==null||categorieList.isEmpty()){ //l'elenco categorie è fondamentale
				throw new CustomEmptyException("Errore: elenco categorie vuoto.");
			}
			
			List<CittaDtoWs> elencoCitta=CittaDao.elenco();
			CittaDao cittaDao=new CittaDao();
			try{
				// A failure to save cities is rethrown as CustomEmptyException, so it gets the
				// exit-only dialog instead of a retry.
				cittaDao.salvaSqliteDb(elencoCitta, activity.getApplicationContext());
			}
			catch(Exception e){
				throw new CustomEmptyException("Errore: elenco città vuoto.");
			}
			
			List<DtoInvito> invitiHome = InvitoDao.getInvitoHomeList(idEspositore);
			
			// getMappaVetrina runs on the background thread and writes events and articles into
			// SessionManager here, while the map and categories are stored only in onPostExecute
			// on success.
			invitiVetrina=getMappaVetrina(invitiHome);
		} catch (Exception e){
			exception=e;
		}
		return -1;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(exception==null){
			SessionManager.getInstance().setMappaVetrina(invitiVetrina);
			SessionManager.getInstance().setListaCategorie(categorieList);
			
			onFinishedListener.onFinished();
		}
		else if (exception instanceof SoapFault) {
			Log.e("HOME", "eccezione: "+exception.getMessage());
			new AlertDialog.Builder(activity)
					.setMessage("Si è verificato un errore. La ricerca non ha dato risultati.")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							activity.finish();
				}
			}).create().show();
		}
		else if (exception instanceof CustomEmptyException) {
			Log.e("HOME", "eccezione: "+exception.getMessage());
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Si è verificato un errore. La ricerca non ha dato risultati.")
					.setCancelable(false)
					.setNeutralButton("Esci",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							activity.finish();
						}
					}).create();
			
			adialog.show();
		}else {
			// Any error that is neither a SoapFault nor CustomEmptyException is reported as a
			// connection problem and can be retried.
			Log.e("HOME", "eccezione: "+exception.getMessage());
			AlertDialog adialog = new AlertDialog.Builder(activity)
				.setMessage("Connessione internet assente. Riprovare?")
				.setCancelable(false)
				.setPositiveButton("Si",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The retry is kept in carAst so that getInvitiVetrina can reach the
						// retried task's map.
						carAst=new CaricamentoAsyncTask(activity,idEspositore);
						carAst.setOnFinishedListener(onFinishedListener);
						carAst.execute();
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.create();
			
			adialog.show();
		}		
	}

	/**
	 * Only "Invito" items go into the map, and only when their sub-category id is in
	 * categorieList. For example, invitations in categories 5, 5 and 9 (9 not listed) plus one
	 * "Evento" give {5: [first, second]} and one event, and the category 9 item is logged and
	 * dropped. Items of any other type are dropped silently. categorieList must already be loaded.
	 */
	private HashMap getMappaVetrina(List<DtoInvito> invitiHome){
		HashMap<Integer, List> mappaVetrina=new HashMap<Integer, List>();
		ArrayList<DtoInvito> eventi=new ArrayList<DtoInvito>();
		ArrayList<DtoInvito> articoli=new ArrayList<DtoInvito>();
		
		for (DtoInvito dtoInvito : invitiHome) {
			if(dtoInvito.getTipologiaProdotto().equals("Invito")){
				int idCategoria=dtoInvito.getIdSottoCategoria();
				if(mappaVetrina.containsKey(idCategoria)){ //categoria già presente
					mappaVetrina.get(idCategoria).add(dtoInvito);
				}
				else{ //nuova categoria. Nuova List<DtoInvito>
					boolean categoriaPresente=false;
					// The scan does not stop at a match; the result is the same, since it only
					// records whether any id matched.
					for (DtoSottoCategoria categoria : categorieList) {
						if(categoria.getId()==idCategoria){
							categoriaPresente=true;
						}
					}
					if(categoriaPresente){
						List<DtoInvito> listaCategoria=new ArrayList<DtoInvito>();
						listaCategoria.add(dtoInvito);
						mappaVetrina.put(idCategoria, listaCategoria);
					}
					else{
						Log.e("MAPPA HOME", "Errore categoria inesistente. Invito non mostrato.");
					}
					
				}
			}
			else if(dtoInvito.getTipologiaProdotto().equals("Evento")){
				eventi.add(dtoInvito);
			}
			else if(dtoInvito.getTipologiaProdotto().equals("Altro")){
				articoli.add(dtoInvito);
			}
		}
		
		SessionManager.getInstance().setEventi(eventi);
		SessionManager.getInstance().setArticoli(articoli);
		
		return mappaVetrina;
	}

	/**
	 * If this task started a retry, the value comes from that task and, recursively, from any
	 * retry it started. Otherwise it is this task's own map, which stays null unless every loading
	 * step succeeded.
	 */
	public HashMap getInvitiVetrina() {
		if(carAst!=null){
			invitiVetrina=carAst.getInvitiVetrina();
		}
		return invitiVetrina;
	}

	/**
	 * This is called on the UI thread only after a load with no error.
	 */
	public interface OnFinishedListener {
		void onFinished();
	}
}
