/*
 * Registration screen that collects a user's personal data, checks it, and sends it to a web
 * service through async tasks. It takes one of two paths, chosen by whether SessionManager already
 * holds a user. On the social-account path, name, surname and email are prefilled and the password
 * fields are hidden. On the ordinary path a password is required. The birth date comes from a
 * DatePickerDialog and is kept in the data field. That field survives recreation because it is
 * written to the saved-state bundle in the sdf pattern and parsed back in onCreate. Every
 * submission ends in a FontAlertDialog: either a list of errors, or a success message whose button
 * finishes the activity, sometimes after a further login task.
 */
package it.ixrafen.prontopharm.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.datetimepicker.date.DatePickerDialog;

import it.ixrafen.prontopharm.Dto.DtoUtente;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.asynctask.AutoLoginAsyncTask;
import it.ixrafen.prontopharm.asynctask.LoginSocialAsyncTask;
import it.ixrafen.prontopharm.asynctask.RegistrazioneAsyncTask;
import it.ixrafen.prontopharm.asynctask.RegistrazioneSocialAsyncTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.view.FontAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegistrazioneActivity extends AppCompatActivity {

    /**
     * Pattern with milliseconds and no time zone, used both for the saved-state string and for the
     * birth date sent in the DTO; a date picked as 12 May 1990 is written as
     * 1990-05-12T00:00:00.000.
     */
    final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * Created in onCreate and read by onSaveInstanceState, setUserData and setUserDataSocial, so
     * none of those may run before onCreate.
     */
    SimpleDateFormat sdf;
    /**
     * Chosen birth date, null until the picker sets it or onCreate restores it; setUserData
     * refuses to submit while it is null, and the social path substitutes the current time.
     */
    private Date data;
    private Spinner spinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrazione);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sdf = new SimpleDateFormat(ISO_8601_24H_FULL_FORMAT);

        // A saved string that fails to parse leaves data null, so the user simply has to pick the
        // date again.
        if (savedInstanceState != null && savedInstanceState.getString("data") != null) {
            try {
                data = sdf.parse(savedInstanceState.getString("data"));
            } catch (ParseException e) {
                data = null;
            }
        }

        // Setting the status bar colour needs API 21 or later, so older devices keep the theme
        // default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        //Setto il listener per la registrazione
        Button btnRegistra = (Button) findViewById(R.id.button_action_registra);
        // The path is decided again on every click, using the same SessionManager check that
        // drives the prefill below.
        btnRegistra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SessionManager.getInstance().getUtente() != null) {
                    setUserDataSocial();
                }
                else{
                    // Passing false means a new DtoUtente is built and the terms checkbox must be
                    // ticked.
                    setUserData(false);
                }
            }
        });

        //Setto il listener per le condizioni d'uso
        findViewById(R.id.tv_link_condizioni).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //Setto il listener per le policy sulla privacy
        findViewById(R.id.tv_link_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A user already in the session comes from a social login, so its name, surname and email
        // are copied into the form and the password block is hidden; the social path never reads
        // the password fields.
        if (SessionManager.getInstance().getUtente() != null) {

            DtoUtente dto = SessionManager.getInstance().getUtente();
            ((EditText) findViewById(R.id.reg_nome)).setText(dto.getNome());
            ((EditText) findViewById(R.id.reg_cognome)).setText(dto.getCognome());
            ((EditText) findViewById(R.id.reg_email)).setText(dto.getEmail());
            findViewById(R.id.layout_password).setVisibility(View.GONE);
        }

        //Setto la view per data di nascita
        View etData = findViewById(R.id.reg_data_nascita);
        // The birth date is set only through the picker listener, not typed, so data and the
        // visible text stay in step.
        etData.setOnClickListener(new RegistrazioneActivity.ClickListenerData());

    }

    /**
     * Settaggio della data di nascita.
     */
    private void setDataNascita(View v, int year, int monthOfYear, int dayOfMonth) {

        // Builds the chosen day at midnight with milliseconds cleared, so the stored time is
        // always 00:00:00.000. For example, year 1990, month 4 and day 12 give
        // 1990-05-12T00:00:00.000 through sdf. The field itself shows the locale's default date
        // format instead.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        data = cal.getTime();

        //Cambia testo edit text data nascita
        ((EditText) findViewById(R.id.reg_data_nascita)).setText(SimpleDateFormat.getDateInstance().format(cal.getTime()));
    }


    /**
     * Gestione del pulsante sulla ActionBar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; false is returned for every item, including Home.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;

        }
        return false;
    }


    /**
     * Ritorno al click del bottone back sulla ActionBar
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Crea l'oggetto Utente e lo salva passando per l'inserimento/update sul DB (tramite web service) delle informazioni dell'utenti.
     */
    public void setUserData(final boolean modifica) {
        // Every value is read fresh from the views on each call, so the form is the only source of
        // truth.
        final String email = ((EditText) findViewById(R.id.reg_email)).getText().toString();
        String nome = ((EditText) findViewById(R.id.reg_nome)).getText().toString();
        String cognome = ((EditText) findViewById(R.id.reg_cognome)).getText().toString();
        String password = ((EditText) findViewById(R.id.reg_password)).getText().toString();
        String conferma_password = ((EditText) findViewById(R.id.reg_conferma_password)).getText().toString();
        Boolean maschio = ((RadioButton) findViewById(R.id.radio_maschio)).isChecked();
        Boolean femmina = ((RadioButton) findViewById(R.id.radio_femmina)).isChecked();
        String telefono = ((EditText) findViewById(R.id.reg_telefono)).getText().toString();
        Boolean newsletter = ((CheckBox) findViewById(R.id.chk_newsletter)).isChecked();
        // Left null when modifica is true; each later use is guarded by modifica first, so
        // short-circuiting keeps it from being unboxed.
        final Boolean terminiCondizioni;
        // These two values are handed to AutoLoginAsyncTask after an update: the email serves as
        // username, and the password is null.
        final String newUsername = email;
        final String newPassword = null;

        if(!modifica)
            terminiCondizioni = ((CheckBox) findViewById(R.id.chk_accept)).isChecked();
        else terminiCondizioni = null;


        String controllo_password = password;

        boolean multiErrore = false;

        // Submission needs all of the following: non-empty fields, a password longer than four
        // characters, a matching confirmation, a gender radio checked, terms accepted unless
        // modifica, and a chosen date.
        if (!email.equals("") &&
                !nome.equals("") &&
                !cognome.equals("") &&
                !password.equals("") &&
                isPasswordValid(controllo_password) &&
                !conferma_password.equals("") &&
                controllo_password.equals(conferma_password) &&
                (maschio || femmina) &&
                (modifica || terminiCondizioni) &&
                data != null
                ) {
            //Se è un nuovo utente ne creo uno
            DtoUtente dto = null;
            // A new registration gets a fresh DtoUtente carrying the email and password typed in
            // the form.
            if (!modifica) {
                dto = new DtoUtente();
                dto.setEmail(email);
                dto.setPassword(password);
            }
            dto.setNome(nome);
            dto.setCognome(cognome);
            // The check above guarantees that one radio is checked, so anything other than male is
            // stored as F.
            if (maschio) {
                dto.setSesso("M");
            } else {
                dto.setSesso("F");
            }

            dto.setTelefono(telefono);
            // The birth date travels to the web service as an sdf string, not as a Date.
            dto.setDataNascita(sdf.format(data));
            dto.setIscrizioneNewsletter(newsletter);


            // The completion listener is attached right after execute, so the task must report
            // completion later, not from inside execute.
            RegistrazioneAsyncTask registrazioneAsynkTask = new RegistrazioneAsyncTask(this, dto);
            registrazioneAsynkTask.execute();
            registrazioneAsynkTask.setOnFinishedListener(new OnFinishedListener() {
                @Override
                public void onFinished() {
                    String title="";
                    String message="";
                    // A new registration gets a title and a welcome text; an update shows only a
                    // message with an empty title.
                    if (modifica == false) {
                        title = "Registrazione completata!";
                        message = "Grazie per esserti registrato. Da questo momento puoi accedere ai nostri servizi.";
                    } else if (modifica == true) {
                        message = "Aggiornamento dati completato correttamente!";
                    }

                    new FontAlertDialog(RegistrazioneActivity.this)
                            .setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            // After an update, an automatic login runs with
                                            // newUsername and newPassword before the screen
                                            // closes; a new registration closes at once.
                                            if (modifica) {
                                                AutoLoginAsyncTask autoAST=new AutoLoginAsyncTask(RegistrazioneActivity.this, newUsername, newPassword);
                                                autoAST.execute();
                                                autoAST.setOnFinishedListener(new OnFinishedListener() {
                                                    @Override
                                                    public void onFinished() {
                                                    RegistrazioneActivity.this.finish();

                                                }
                                                });

                                            }
                                            else {
                                                RegistrazioneActivity.this.finish();
                                            }
                                        }
                                    }).create().show();

                }
            });
        } else {
            // Builds one error message in sections: missing fields, password mismatch, invalid
            // password, terms. multiErrore marks that earlier text exists, so later sections are
            // joined with a blank line. For example, an empty name with passwords "abc" and "abd"
            // gives the missing-fields header with "-Nome", then the mismatch line, then the
            // invalid-password line.
            String messaggio = "";
            if (email.equals("") ||
                    nome.equals("") ||
                    cognome.equals("") ||
                    password.equals("") ||
                    conferma_password.equals("") ||
                    data == null) {
                // Set whenever the missing-fields list is started, so every following section is
                // appended instead of replacing it.
                multiErrore = true;
                messaggio = "I seguenti campi sono obbligatori:";
                if (nome.equals(""))
                    messaggio = messaggio + "\n -Nome";
                if (cognome.equals(""))
                    messaggio = messaggio + "\n -Cognome";
                if (email.equals(""))
                    messaggio = messaggio + "\n -Email";
                if (password.equals(""))
                    messaggio = messaggio + "\n -Password";
                if (modifica && newPassword.equals(""))
                    messaggio = messaggio + "\n -Nuova Password";
                if (conferma_password.equals(""))
                    messaggio = messaggio + "\n -Conferma Password";
                if (data == null)
                    messaggio = messaggio + "\n -Data di nascita";
            }



            // In update mode the mismatch names the field "Nuova Password" instead of "Password".
            if (!controllo_password.equals(conferma_password)) {
                String campo;
                if (modifica) {
                    campo= "Nuova Password";
                } else {
                    campo="Password";
                }
                if(multiErrore){
                    messaggio = messaggio + "\n \n" + "I campi "+campo+" e Conferma password non coincidono.";
                }
                else{
                    messaggio = "I campi "+campo+" e Conferma password non coincidono.";
                    multiErrore = true;
                }
            }


            // An empty password also fails this check, so it is reported both as missing and as
            // not valid.
            if (!isPasswordValid(controllo_password)) {
                if(multiErrore) {
                    messaggio = messaggio + "\n \n" + "La password inserita non è valida.";
                } else {
                    messaggio = "La password inserita non è valida.";
                    multiErrore = true;
                }
            }
            // As the last section, the terms line does not need to set multiErrore.
            if(!modifica && !terminiCondizioni){
                if(multiErrore) {
                    messaggio = messaggio + "\n \n" + "Accettazione termini d'uso obbligatoria.";
                } else {
                    messaggio = "Accettazione termini d'uso obbligatoria.";
                }
            }

            // The error dialog's button does nothing, so the user stays on the form with all
            // inputs kept.
            new FontAlertDialog(this)
                    .setMessage(messaggio)
                    .setTitle("Si è verificato un errore")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create().show();
        }
    }

    /**
     * Check della password
     */
    private boolean isPasswordValid(String password) {
        // The only rule is length: "abcde" with five characters passes, while "abcd" fails.
        return password.length() > 4;
    }


    /**
     * Metodo che registra l'utente
     */
    public void setUserDataSocial() {
        // Records whether the missing-fields list has already started the message, so the terms
        // line is joined to it with a blank line.
        boolean passato = false;
        DtoUtente dtoUtente;
        // The session's own DTO is changed in place and then sent, so the SessionManager user
        // carries the form values from this point on.
        dtoUtente=SessionManager.getInstance().getUtente();
        //get dati dalla view
        Boolean maschio = ((RadioButton) findViewById(R.id.radio_maschio)).isChecked();
        Boolean femmina = ((RadioButton) findViewById(R.id.radio_femmina)).isChecked();
        String telefono = ((EditText) findViewById(R.id.reg_telefono)).getText().toString();
        Boolean newsletter = ((CheckBox) findViewById(R.id.chk_newsletter)).isChecked();
        String messaggio = "";
        String email= ((EditText) findViewById(R.id.reg_email)).getText().toString();
        String nome = ((EditText) findViewById(R.id.reg_nome)).getText().toString();
        String cognome = ((EditText) findViewById(R.id.reg_cognome)).getText().toString();

        // Only email, name and surname are required here; gender, phone and date are not checked.
        if (!email.equals("") && !nome.equals("") && !cognome.equals("")) {
            if (((CheckBox) findViewById(R.id.chk_accept)).isChecked()) {


                dtoUtente.setCognome(cognome);
                dtoUtente.setNome(nome);
                dtoUtente.setEmail(email);

                // With neither radio checked, the else branch stores F.
                if (maschio) {
                    dtoUtente.setSesso("M");
                } else {
                    dtoUtente.setSesso("F");
                }

                dtoUtente.setTelefono(telefono);
                // A missing birth date is replaced by the current date and time, so the DTO always
                // has a value.
                if(data != null)
                    dtoUtente.setDataNascita(sdf.format(data));
                else dtoUtente.setDataNascita(sdf.format(Calendar.getInstance().getTime()));
                dtoUtente.setIscrizioneNewsletter(newsletter);


                // This task uses its own nested listener type, not the shared OnFinishedListener.
                RegistrazioneSocialAsyncTask registrazioneAsynkTask = new RegistrazioneSocialAsyncTask(this, dtoUtente);
                registrazioneAsynkTask.execute();
                registrazioneAsynkTask.setOnFinishedListener(new RegistrazioneSocialAsyncTask.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        String title = "Registrazione completata";
                        String message = "Da ora puoi accedere con il tuo account social!";
                        new FontAlertDialog(RegistrazioneActivity.this)
                                .setMessage(message)
                                .setTitle(title)
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                        // The listener is set before execute. On completion
                                                        // it marks the session as logged in, replaces the
                                                        // session user with the DTO the task returns, and
                                                        // closes the screen.
                                                        LoginSocialAsyncTask loginSocialAsyncTask = new LoginSocialAsyncTask(RegistrazioneActivity.this);
                                                        loginSocialAsyncTask.setOnFinishedListener(new LoginSocialAsyncTask.OnFinishedListener() {
                                                            @Override
                                                            public void onFinished() {
                                                                SessionManager.getInstance().setLoggato(true);
                                                                SessionManager.getInstance().setUtente(loginSocialAsyncTask.getDtoUtente());
                                                                RegistrazioneActivity.this.finish();
                                                            }
                                                        });
                                                        loginSocialAsyncTask.execute();
                                                }
                                            }).create().show();
                        }
                    });

            } else if (!((CheckBox) findViewById(R.id.chk_accept)).isChecked()) {
                // passato is only set in the else branch further down, so it is still false here
                // and only the bare terms message is built.
                if (passato) {
                    messaggio = messaggio + "\n \nAccettazione termini d'uso obbligatoria.";
                } else {
                    messaggio = "Accettazione termini d'uso obbligatoria.";
                }
                new FontAlertDialog(RegistrazioneActivity.this)
                        .setMessage(messaggio)
                        .setTitle("Si è verificato un errore")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create().show();
            }
        }else {
            // Always true here, because the outer check failed; missing fields are listed in the
            // order email, surname, name.
            if (email.equals("") || nome.equals("") || cognome.equals("")) {
                passato = true;
                messaggio = "I seguenti campi sono obbligatori:";
                if (email.equals("")) {
                    messaggio = messaggio + "\n -Email";
                }
                if (cognome.equals("")) {
                    messaggio = messaggio + "\n -Cognome";
                }

                if (nome.equals("")) {
                    messaggio = messaggio + "\n -Nome";
                }
            }

            // The terms line is added after the missing-fields list, separated by a blank line
            // when that list exists.
            if (!((CheckBox) findViewById(R.id.chk_accept)).isChecked()) {
                if (passato) {
                    messaggio = messaggio + "\n \nAccettazione termini d'uso obbligatoria.";
                } else {
                    messaggio = "Accettazione termini d'uso obbligatoria.";
                }
            }
            new FontAlertDialog(RegistrazioneActivity.this)
                    .setMessage(messaggio)
                    .setTitle("Si è verificato un errore")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {

                                }
                            }).create().show();
        }


    }

    /**
     * Click listener che richiama il dialog picker per la data di nascita
     */
    private class ClickListenerData implements View.OnClickListener {
        @Override
        public void onClick(final View v) {

            // The picker always opens on today's date, not on a date chosen earlier; clearing the
            // time fields does not change the year, month and day passed to it.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);

            DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                            // Month comes zero-based, as Calendar expects in setDataNascita.
                            setDataNascita(v, year, month, day);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            // Shown through the platform fragment manager with the tag "data".
            datePicker.show(getFragmentManager(), "data");

        }
    }

    /**
     * Stores the date only when one was chosen, in the sdf format that onCreate parses back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (data != null) {
            outState.putString("data", sdf.format(data));
        }
        super.onSaveInstanceState(outState);
    }


}
