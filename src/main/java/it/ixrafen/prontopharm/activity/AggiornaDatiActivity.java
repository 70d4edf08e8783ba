/*
 * Lets the logged-in user edit their profile. onCreate copies each field of the session user into
 * the form and parses the stored birth date. A date picker can replace that date. aggiornaDati
 * then checks the form, writes the values back onto the same session user object and hands that
 * object to AggiornaDatiAsyncTask. Between these steps the birth date is held in the data field as
 * a Date, and it is turned back into the ISO-like text only when saving. When the task finishes, a
 * dialog confirms the update and its OK closes the screen.
 */
package it.ixrafen.prontopharm.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;

import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.asynctask.AggiornaDatiAsyncTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AggiornaDatiActivity extends AppCompatActivity {

    /**
     * The pattern has no zone or milliseconds, for example 1990-03-05T00:00:00, so parsing and
     * formatting use the device's default time zone.
     */
    final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Birth date being edited; it stays null until the stored text parses or the user picks a
     * date.
     */
    private Date data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SimpleDateFormat sdf = new SimpleDateFormat(ISO_8601_24H_FULL_FORMAT);

        setContentView(R.layout.activity_aggiorna_dati);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Habilitar el Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EditText emailView = (EditText) findViewById(R.id.EmailReg);
        emailView.setText(SessionManager.getInstance().getUtente().getEmail());

        EditText cognomeView = (EditText) findViewById(R.id.CognomeReg);
        cognomeView.setText(SessionManager.getInstance().getUtente().getCognome());

        EditText nomeView = (EditText) findViewById(R.id.NomeReg);
        nomeView.setText(SessionManager.getInstance().getUtente().getNome());

        EditText telefonoView = (EditText) findViewById(R.id.TelefonoReg);
        telefonoView.setText(SessionManager.getInstance().getUtente().getTelefono());

        EditText sessoView = (EditText) findViewById(R.id.SessoReg);
        sessoView.setText(SessionManager.getInstance().getUtente().getSesso());

        final TextView dataView = (TextView) findViewById(R.id.DataReg);

        try {
            // The stored text is parsed with the ISO pattern and shown in the locale's default
            // date style. On a ParseException data stays null and the view's text is left unset,
            // but the user can still pick a date.
            data = sdf.parse(SessionManager.getInstance().getUtente().getDataNascita());
            dataView.setText(SimpleDateFormat.getDateInstance().format(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Date Picker
        dataView.setOnClickListener(new ClickListenerData());


    }

    // Listener data
    private class ClickListenerData implements View.OnClickListener {
        @Override
        public void onClick(final View v) {

            // The picker opens on today. Only year, month and day are passed to it, so the zeroed
            // time fields do not change what it shows.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);

            com.android.datetimepicker.date.DatePickerDialog.newInstance(
                    new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // The clicked view is forwarded, but setDataNascita looks the date
                            // field up again by id.
                            setDataNascita(v, year, monthOfYear, dayOfMonth);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)
            ).show(getFragmentManager(), "data");

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * Builds the picked day at local midnight with zero milliseconds. monthOfYear is zero-based as
     * in Calendar, so 5 March 1990 arrives as (1990, 2, 5) and is later saved as
     * 1990-03-05T00:00:00.
     */
    private void setDataNascita(View v, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        data = cal.getTime();
        ((TextView) findViewById(R.id.DataReg)).setText(SimpleDateFormat.getDateInstance().format(cal.getTime()));
    }

    public void aggiornaDati(View v) {

        EditText sessoView = (EditText) findViewById(R.id.SessoReg);
        EditText txtEmail = (EditText) findViewById(R.id.EmailReg);

        String sesso = sessoView.getText().toString();

        boolean errore = false;

        // Accepts M or F in either case; the value is upper-cased again when it is stored.
        if (!sesso.toUpperCase().equals("M") && !sesso.toUpperCase().equals("F")) {
            sessoView.setError("Sesso non valido. Inserire M o F");
            errore = true;
        }

        // The two checks are independent, so the sex and email errors can both be shown after one
        // tap.
        if (!isEmailValid(txtEmail.getText().toString())) {
            txtEmail.setError("Email non valida");
            errore = true;
        }

        if (!errore) {
            // Values are written onto the shared session user object itself, and that same object
            // is then passed to the task. The new email goes through setEmailNuova rather than the
            // setter paired with getEmail.
            SessionManager.getInstance().getUtente().setCognome(((EditText) findViewById(R.id.CognomeReg)).getText().toString());
            SessionManager.getInstance().getUtente().setNome(((EditText) findViewById(R.id.NomeReg)).getText().toString());
            SessionManager.getInstance().getUtente().setEmailNuova(((EditText) findViewById(R.id.EmailReg)).getText().toString());
            SessionManager.getInstance().getUtente().setTelefono(((EditText) findViewById(R.id.TelefonoReg)).getText().toString());
            SessionManager.getInstance().getUtente().setSesso(((EditText) findViewById(R.id.SessoReg)).getText().toString().toUpperCase());

            SimpleDateFormat sdf = new SimpleDateFormat(ISO_8601_24H_FULL_FORMAT);
            // With no date read or picked, the stored birth date is sent as it is.
            if (data != null)
                SessionManager.getInstance().getUtente().setDataNascita(sdf.format(data));

            AggiornaDatiAsyncTask aggiornaDatiAsyncTask = new AggiornaDatiAsyncTask(AggiornaDatiActivity.this, SessionManager.getInstance().getUtente());
            // Runs when the task reports completion; the screen closes only after the user taps OK
            // on the dialog.
            aggiornaDatiAsyncTask.setOnFinishedListener(new OnFinishedListener() {
                @Override
                public void onFinished() {

                    new AlertDialog.Builder(AggiornaDatiActivity.this).setMessage("Aggiornamento dati completato con successo.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }).show();

                }
            });
            aggiornaDatiAsyncTask.execute();

        }
    }

    /**
     * Only checks for an '@' anywhere in the text, so "a@" passes and an empty string fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

}
