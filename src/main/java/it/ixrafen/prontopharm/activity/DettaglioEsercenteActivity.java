/*
 * Shows the detail screen for one merchant record taken from the launching Intent, with a header
 * image, HTML description and summary panels, a collapsing toolbar title, and a floating button
 * that opens a call/email dialog. The record lives in the dto field: it is restored from the saved
 * bundle on recreation and read by every listener. Calling goes through a runtime permission
 * check, and onRequestPermissionsResult calls call() again once permission is granted.
 */
package it.ixrafen.prontopharm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.util.view.FontAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DettaglioEsercenteActivity extends AppCompatActivity {

    /**
     * Request code that links the CALL_PHONE request made in call() to its branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CALL_PHONE = 1555;
    /**
     * The record on display; set in onCreate before any listener reads it, and saved in
     * onSaveInstanceState so it survives recreation.
     */
    private DtoEsercente dto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_esercente);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Same "dto" key for both sources: the Intent extra on first launch, the saved bundle
        // after recreation.
        if (savedInstanceState == null)
            dto = getIntent().getParcelableExtra("dto");
        else dto = savedInstanceState.getParcelable("dto");
        // Both calls read dto, so they must come after it is assigned.
        setCollapsableLayout();
        caricaDettagli();
    }

    private void setCollapsableLayout() {
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow remembers whether the name is currently shown, so the title is blanked only
            // once per collapse instead of on every offset change.
            boolean isShow = false;
            // Filled lazily on the first callback, when the app bar has been laid out and its
            // total scroll range is known.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to -scrollRange when fully
                // collapsed; with a range of 300, an offset of -300 sums to 0 and the name is
                // shown.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(dto.getRagioneSociale());
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written under the key that onCreate reads when savedInstanceState is not null.
        savedInstanceState.putParcelable("dto", dto);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void caricaDettagli() {
        String fotoUrl;
        try {
            // Encoding turns spaces into "+", and the load call then rewrites them to "%20"; "a
            // b.jpg" becomes "a+b.jpg" and then "a%20b.jpg".
            fotoUrl = URLEncoder.encode(dto.getFotoPrincipale(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback escapes only spaces and leaves every other character as it is.
            fotoUrl = dto.getFotoPrincipale().replace(" ", "%20");
        }
        // The banner drawable is shown until the image arrives; fit and centerCrop scale it to the
        // view's size.
        Picasso.with(getApplicationContext()).load("http://www.images-host.example/Public/Immagini/Esercizi-Offerte/" + fotoUrl.replace("+", "%20")).placeholder(R.drawable.banner).fit().centerCrop().into((ImageView) findViewById(R.id.Immagine));
        findViewById(R.id.Immagine).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FotoActivity.class);
                // Passes the raw file name, not the encoded URL built above.
                intent.putExtra("url", dto.getFotoPrincipale());
                startActivity(intent);
            }
        });

        // An empty description hides the whole card instead of showing an empty WebView.
        if (dto.getDescrizione().isEmpty()) findViewById(R.id.card_view_descrizione).setVisibility(View.GONE);
        else {
            CookieManager.getInstance().setAcceptCookie(true);
            WebView webView = findViewById(R.id.WebViewDescrizione);
            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
            String myHtmlString = dto.getDescrizione();
            // The HTML string is loaded directly with a null base URL, decoded as UTF-8.
            webView.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
        }

        // Same handling as the description: an empty summary hides its card.
        if (dto.getSintesi().isEmpty()) findViewById(R.id.card_view_sintesi).setVisibility(View.GONE);
        else {
            CookieManager.getInstance().setAcceptCookie(true);
            WebView webView = findViewById(R.id.WebViewSintesi);
            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
            String myHtmlString = dto.getSintesi();
            webView.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);}

        // Blanks the activity title so the name appears in the toolbar only through the offset
        // listener when the bar is collapsed.
        setTitle(" ");
        ((TextView) findViewById(R.id.Nome)).setText(dto.getRagioneSociale());
        TextView tvIndirizzo = (TextView) findViewById(R.id.Indirizzo);
        // Address is shown as "street - city".
        tvIndirizzo.setText(dto.getVia() + " - " + dto.getNomeCitta());
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCompatDialog dialog = new AppCompatDialog(DettaglioEsercenteActivity.this);
                dialog.setContentView(R.layout.dialog_esercente);
                dialog.setTitle(dto.getRagioneSociale());
                dialog.show();
                setClickListenersDialog(DettaglioEsercenteActivity.this, dialog, dto);
            }
        });
    }

    /**
     * The call row is active only when the layout has it and the phone number is non-empty;
     * otherwise it is hidden. The email row is wired even when the address is empty.
     */
    public void setClickListenersDialog(Activity activity, final AppCompatDialog dialog, final DtoEsercente dto) {
        if (dialog.findViewById(R.id.LayoutChiama) != null && !dto.getTelefono().isEmpty())
            dialog.findViewById(R.id.LayoutChiama).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the action so it does not stay behind the
                    // confirmation prompt or chooser.
                    dialog.dismiss();
                    call();
                }
            });
        else dialog.findViewById(R.id.LayoutChiama).setVisibility(View.GONE);
        dialog.findViewById(R.id.LayoutEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                email();
            }
        });
    }

    private void call() {
        // Without the permission, this only requests it; the confirmation prompt appears when
        // call() runs again from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL_PHONE);
        else
            new FontAlertDialog(this).setTitle("Attenzione").setMessage("Chiamare il numero " + dto.getTelefono() + "?").setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String uri = "tel:" + dto.getTelefono();
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why CALL_PHONE is checked first.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                // "No" only closes the prompt, because it was made non-cancelable.
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
    }

    public void email() {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
        // The message/rfc822 type makes the chooser offer email apps.
        builder.setType("message/rfc822");
        builder.addEmailTo(dto.getEmail());
        builder.setChooserTitle("Invia email");
        builder.startChooser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL_PHONE: {
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial and shows the explanation dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    call();
                else
                    new FontAlertDialog(this).setTitle("Attenzione").setMessage("E' richiesto l'accesso alla parte telefonica per poter utilizzare questa funzionalità.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).create().show();
                return;
            }
        }
    }
}
