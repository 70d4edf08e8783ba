package it.ixrafen.prontopharm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.asynctask.AutoLoginAsyncTask;
import it.ixrafen.prontopharm.asynctask.LoginSocialAsyncTask;
import it.ixrafen.prontopharm.asynctask.RecuperaPasswordAsyncTask;
import it.ixrafen.prontopharm.asynctask.UserInfoGoogleAsynkTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.Util;

/**
 * Login with email and password or with a Google account; a logged-in user goes back to where he
 * came from.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etEmail;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Accedi");
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);

        findViewById(R.id.btn_accedi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoLoginAsyncTask autoLoginAsyncTask = new AutoLoginAsyncTask(LoginActivity.this, etEmail.getText().toString(), etPassword.getText().toString());
                autoLoginAsyncTask.setOnFinishedListener(new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        finish();
                    }
                });
                autoLoginAsyncTask.execute();
            }
        });

        findViewById(R.id.btn_registrati).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegistrazioneActivity.class));
            }
        });

        findViewById(R.id.btn_recupera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecuperaPasswordAsyncTask recuperaPasswordAsyncTask = new RecuperaPasswordAsyncTask(LoginActivity.this, etEmail.getText().toString());
                recuperaPasswordAsyncTask.setOnFinishedListener(new RecuperaPasswordAsyncTask.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        new AlertDialog.Builder(LoginActivity.this).setMessage("Riceverai a breve una email con la nuova password.").setPositiveButton("OK", null).show();
                    }
                });
                recuperaPasswordAsyncTask.execute();
            }
        });

        findViewById(R.id.btn_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.checkGooglePlayServices(LoginActivity.this)) {
                    UserInfoGoogleAsynkTask userInfoGoogleAsynkTask = new UserInfoGoogleAsynkTask(LoginActivity.this, etEmail.getText().toString());
                    userInfoGoogleAsynkTask.setOnFinishedListener(new UserInfoGoogleAsynkTask.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            loginSocial();
                        }
                    });
                    userInfoGoogleAsynkTask.execute();
                }
            }
        });
    }

    /**
     * The Google user is now in the session; a user the service doesn't know goes on to the social
     * registration, which reads him from there.
     */
    private void loginSocial() {
        final LoginSocialAsyncTask loginSocialAsyncTask = new LoginSocialAsyncTask(this);
        loginSocialAsyncTask.setOnFinishedListener(new LoginSocialAsyncTask.OnFinishedListener() {
            @Override
            public void onFinished() {
                if (loginSocialAsyncTask.getDtoUtente() == null) {
                    startActivity(new Intent(getApplicationContext(), RegistrazioneActivity.class));
                } else {
                    SessionManager.getInstance().setUtente(loginSocialAsyncTask.getDtoUtente());
                    SessionManager.getInstance().setLoggato(true);
                }
                finish();
            }
        });
        loginSocialAsyncTask.execute();
    }
}
