package it.ixrafen.prontopharm;

import android.Manifest;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.activity.LogoActivity;
import it.ixrafen.prontopharm.activity.QRCodeActivity;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void aScannedQrCodeStoresItsPharmacyAndOpensTheLogoScreen() throws Exception {
        TestSupport.nuovoAvvio();
        // The permission is granted before setup, so the scanner is allowed to open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A phone's back camera, mounted sideways as usual.
        Camera.CameraInfo retro = new Camera.CameraInfo();
        retro.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        retro.orientation = 90;
        // Camera id 0 must be registered before the activity starts, or there is no camera to
        // open.
        ShadowCamera.addCameraInfo(0, retro);
        final QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        final ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The scanner opens the camera on its own thread, then adds its preview on the main thread.
        finche(() -> scanner.getChildCount() == 2 && scanner.getChildAt(1).getWidth() > 0);
        // mCamera is a private field of ZXingScannerView, read by reflection, so the test depends
        // on that name.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        // Robolectric's SurfaceView never gets a surface, so the preview does not start from
        // surfaceChanged as on a device: the test starts it as surfaceChanged does.
        CameraPreview anteprima = (CameraPreview) ((ViewGroup) scanner.getChildAt(0)).getChildAt(0);
        anteprima.showCameraPreview();
        // The frame must have the preview's size because the scanner decodes the bytes with these
        // dimensions.
        Camera.Size formato = camera.getParameters().getPreviewSize();

        // One frame arrives, and decoding "2" stores that pharmacy id.
        shadowOf(camera).invokePreviewCallback(fotogrammaNv21("2", formato.width, formato.height));

        finche(activity::isFinishing);
        assertEquals("2", EsercenteDao.loadPreferences(activity));
        assertEquals(LogoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A camera frame in NV21 (the preview's default format) with a QR code of the text in the middle. */
    private static byte[] fotogrammaNv21(String testo, int larghezza, int altezza) throws Exception {
        // For example, a 640x480 preview gives a 160-pixel code with a white quiet zone around it.
        int lato = Math.min(larghezza, altezza) / 3;
        BitMatrix codice = new QRCodeWriter().encode(testo, BarcodeFormat.QR_CODE, lato, lato);
        // NV21 has a full Y plane plus a half-size interleaved VU plane, so 640x480 needs 460800
        // bytes.
        byte[] nv21 = new byte[larghezza * altezza * 3 / 2];
        // Luminance: white, with the code's black modules; the chroma plane after it stays neutral.
        Arrays.fill(nv21, 0, larghezza * altezza, (byte) 255);
        Arrays.fill(nv21, larghezza * altezza, nv21.length, (byte) 128);
        int x0 = (larghezza - codice.getWidth()) / 2;
        int y0 = (altezza - codice.getHeight()) / 2;
        for (int y = 0; y < codice.getHeight(); y++) {
            for (int x = 0; x < codice.getWidth(); x++) {
                // A Y index is row * width + column, and only the black modules are written.
                if (codice.get(x, y)) nv21[(y0 + y) * larghezza + x0 + x] = 0;
            }
        }
        return nv21;
    }
}
