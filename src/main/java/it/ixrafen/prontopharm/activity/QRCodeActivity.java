package it.ixrafen.prontopharm.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import it.ixrafen.prontopharm.Dao.EsercenteDao;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans the pharmacy's QR code, whose text is the pharmacy id, and stores it as the list does.
 */
public class QRCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the permission dialog the activity resumes again and the camera starts then.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
        } else {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        EsercenteDao.savePreferences(this, rawResult.getText());
        startActivity(new Intent(getApplicationContext(), LogoActivity.class));
        finish();
    }
}
