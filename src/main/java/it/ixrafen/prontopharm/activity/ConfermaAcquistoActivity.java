/*
 * Confirms the purchase of the invite selected in the session, paying either through the PayPal
 * SDK or with the user's credit. The PayPal path starts PaymentActivity for a result.
 * onActivityResult then chains three tasks, each started from the previous one's listener: fetch
 * an access token, confirm the payment by its id, then register the completed payment record. The
 * credit path books the invite with PrenotazioneAsyncTask instead. Both paths end in the same
 * non-cancelable dialog, whose OK closes this screen and the invite screen behind it.
 */
package it.ixrafen.prontopharm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.Dto.DtoPagamento;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.asynctask.pagamento.ConfermaPagamentoAsyncTask;
import it.ixrafen.prontopharm.asynctask.pagamento.PayPalTokenAsynkTask;
import it.ixrafen.prontopharm.asynctask.pagamento.PrenotazioneAsyncTask;
import it.ixrafen.prontopharm.asynctask.pagamento.RegistraPagamentoAsyncTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;

public class ConfermaAcquistoActivity extends AppCompatActivity {
    private DtoInvito invito;
    private boolean creditoParziale;

    /**
     * Kept as fields so that each task is built at most once per activity instance; the null
     * checks in onActivityResult rely on them.
     */
    private RegistraPagamentoAsyncTask regAst;

    private RadioButton rbPaypal;
    private RadioButton rbCredito;

    // PAYPAL PRODUZIONE
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_LIVE;


    private ConfermaPagamentoAsyncTask confermaPagAst;

    /**
     * Request code that marks the PayPal result in onActivityResult; results with other codes are
     * ignored.
     */
    private static final int ACQUISTO_REQ_CODE = 777;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conferma_acquisto);

        invito = SessionManager.getInstance().getDtoInvitoSelected();
        creditoParziale = false;

        rbPaypal = (RadioButton) findViewById(R.id.rb_paga_paypal);
        rbCredito = (RadioButton) findViewById(R.id.rb_paga_credito);

        String titoloOfferta = SessionManager.getInstance().getDtoInvitoSelected().getTitolo();
        TextView txtTitolo = (TextView) findViewById(R.id.tv_titolo_conferma);
        txtTitolo.setText(titoloOfferta);


        // The price is shown through Util.getPrezzoText; the amount actually charged is computed
        // separately in getThingToBuy from the same invite.
        Double prezzo = SessionManager.getInstance().getDtoInvitoSelected().getPrezzo();
        TextView txtPrezzo = (TextView) findViewById(R.id.tv_prezzo_conferma);
        txtPrezzo.setText(Util.getPrezzoText(prezzo));

        Button confermaAcquisto = (Button) findViewById(R.id.btn_conferma_acq);
        confermaAcquisto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // PayPal takes precedence if both radios are checked. With neither checked, only a
                // Snackbar prompt is shown and nothing is started.
                if (rbPaypal.isChecked()) {

                    // The confirm button always passes false here, so PayPal is asked for the full
                    // invite price.
                    avviaAcquistoPaypal(false);
                } else {
                    if (rbCredito.isChecked()) {
                        getCoupon();
                    } else {
                        Snackbar.make(v, "Selezionare una modalità di acquisto.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
            }
        });

        Button annullaAcquisto = (Button) findViewById(R.id.btn_annulla_acq);
        annullaAcquisto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports RESULT_CANCELED to the caller, the same result the back button
                // gives.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    private void avviaAcquistoPaypal(boolean sottraiCredito) {

        // The same configuration object is put into the service intent and into the payment
        // intent.
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(CONFIG_ENVIRONMENT)
                .clientId(CONFIG_CLIENT_ID);

        PayPalPayment thingToBuy = getThingToBuy("sale", sottraiCredito);

        Intent intentService = new Intent(this, PayPalService.class);
        intentService.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        this.startService(intentService);

        Intent intent = new Intent(this, PaymentActivity.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

        startActivityForResult(intent, ACQUISTO_REQ_CODE);
    }


    private PayPalPayment getThingToBuy(String paymentIntent, boolean sottraiCredito) {
        // The price comes from the invite as a double and is used as is without credit. With
        // credit, the user's credit is subtracted and the result is rounded half-up to cents: for
        // example, 20.0 minus 5.5 gives 14.5, sent as 14.50.
        BigDecimal prezzoTransazione = new BigDecimal(invito.getPrezzo());
        if (sottraiCredito) {
            Double prezzoAcquisto = prezzoTransazione.doubleValue() - SessionManager.getInstance().getUtente().getCredito();
            prezzoTransazione = new BigDecimal(prezzoAcquisto).setScale(2, RoundingMode.HALF_UP);
        }

        // Titles longer than 250 characters are cut to their first 245; a title of exactly 250
        // characters is kept whole.
        String titolo = invito.getTitolo();
        if (titolo.length() > 250)
            titolo = invito.getTitolo().substring(0, 245);
        // The amount is always in euros, and paymentIntent is passed through as the PayPal intent
        // string ("sale" from avviaAcquistoPaypal).
        PayPalPayment payment = new PayPalPayment(prezzoTransazione, "EUR", titolo, paymentIntent);

        return payment;
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Work continues only on an OK result with a non-null confirmation. A cancelled or failed
        // PayPal activity leaves this screen open and starts no task.
        if (requestCode == ACQUISTO_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {

                        Log.i("Conferma pagamento", confirm.toJSONObject().toString(4));

                        // The payment id is read from the response object of the confirmation
                        // JSON. If the key is missing, the JSONException is logged and the task
                        // chain never starts.
                        final String id = String.valueOf(confirm.toJSONObject().getJSONObject("response").get("id"));

                        final PayPalTokenAsynkTask pAst = new PayPalTokenAsynkTask(ConfermaAcquistoActivity.this);
                        pAst.setOnFinishedListener(new OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                // The null check stops a second confirmation task from being built
                                // if this listener runs again. The id and token read here are
                                // shared with the inner listeners.
                                if (confermaPagAst == null) {
                                    confermaPagAst = new ConfermaPagamentoAsyncTask(ConfermaAcquistoActivity.this, id, pAst.getAccessToken());
                                    confermaPagAst.setOnFinishedListener(new OnFinishedListener() {
                                        @Override
                                        public void onFinished() {
                                            // Adds the user's email and the invite id to the
                                            // confirmed payment in place; this must happen before
                                            // that same object is handed to the registration task
                                            // below, which has its own null check.
                                            setDatiPagamento(confermaPagAst.getDtoPagamento());

                                            if (regAst == null) {
                                                regAst = new RegistraPagamentoAsyncTask(ConfermaAcquistoActivity.this, confermaPagAst.getDtoPagamento(), true);
                                                regAst.setOnFinishedListener(new OnFinishedListener() {
                                                    @Override
                                                    public void onFinished() {
                                                        AlertDialog.Builder dialog = new AlertDialog.Builder(ConfermaAcquistoActivity.this);
                                                        dialog.setTitle("Acquisto completato.");
                                                        dialog.setCancelable(false);
                                                        dialog.setMessage("Grazie! Riceverai a breve una mail con il riepilogo dell'ordine \n \n Ti informiamo che l'aggiornamento del tuo account potrebbe richiedere del tempo.");

                                                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();

                                                                // Also closes the invite screen through its static
                                                                // reference, so OK returns past both screens.
                                                                InvitoActivity.fa.finish();
                                                                finish();
                                                            }
                                                        });

                                                        dialog.show();
                                                    }
                                                });
                                                regAst.execute();
                                            }
                                        }
                                    });
                                    confermaPagAst.execute();
                                }
                            }
                        });
                        pAst.execute();

                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            }
        }
    }


    /**
     * Credit path: books the invite by its id. The same completion dialog as the PayPal path
     * follows once the booking task reports it has finished.
     */
    private void getCoupon() {

        PrenotazioneAsyncTask prenotazioneAsyncTask = new PrenotazioneAsyncTask(ConfermaAcquistoActivity.this, invito.getIdInvito());
        prenotazioneAsyncTask.setOnFinishedListener(new OnFinishedListener() {
            @Override
            public void onFinished() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ConfermaAcquistoActivity.this);
                dialog.setTitle("Acquisto completato.");
                dialog.setCancelable(false);
                dialog.setMessage("Grazie! Riceverai a breve una mail con il riepilogo dell'ordine \n \n Ti informiamo che l'aggiornamento del tuo account potrebbe richiedere del tempo.");

                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        InvitoActivity.fa.finish();
                        finish();
                    }
                });
                dialog.show();
            }
        });

        prenotazioneAsyncTask.execute();
    }

    private void setDatiPagamento(DtoPagamento dtoPagamento) {
        // The email comes from the session user and the id from the invite read in onCreate; the
        // session invite is not read again here.
        dtoPagamento.setEmailCliente(SessionManager.getInstance().getUtente().getEmail());
        dtoPagamento.setIdInvito(invito.getIdInvito());
    }

    @Override
    public void onBackPressed() {
        // The result is set before calling super, so the caller receives RESULT_CANCELED when this
        // activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
