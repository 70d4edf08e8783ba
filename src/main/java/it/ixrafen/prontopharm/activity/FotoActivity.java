package it.ixrafen.prontopharm.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import it.ixrafen.prontopharm.R;

/**
 * Shows the photo named by the extra "url" on the whole screen.
 */
public class FotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView foto = new ImageView(this);
        setContentView(foto);
        Picasso.with(getApplicationContext()).load("http://www.images-host.example/Public/Immagini/Esercizi-Offerte/" + Uri.encode(getIntent().getStringExtra("url"))).placeholder(R.drawable.banner).into(foto);
    }
}
