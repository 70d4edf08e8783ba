/*
 * Stand-in for the PayPal Android SDK (not served by any registry): a billing stand-in that
 * answers unpaid. Started, it finishes at once with RESULT_CANCELED. Only a test's own call to
 * approveNextPayment makes the next start pay: the payment is then created on the PayPal REST
 * stand-in and the activity finishes with RESULT_OK and a PaymentConfirmation holding its id.
 * Nothing in the app calls approveNextPayment.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

public class PaymentActivity extends Activity {

    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PAYMENT";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.payments.RESULT_CONFIRMATION";

    private static final String TAG = "PaymentActivity";

    // Armed by approveNextPayment, used up by the next start.
    private static String approvedRestBaseUrl;
    private static String approvedPayerEmail;

    /**
     * For tests only: the next start of PaymentActivity (and only that one) pays, creating the
     * payment by POST restBaseUrl + "v1/payments/payment" as payerEmail.
     */
    public static synchronized void approveNextPayment(String restBaseUrl, String payerEmail) {
        approvedRestBaseUrl = restBaseUrl;
        approvedPayerEmail = payerEmail;
    }

    private static synchronized String[] takeApproval() {
        if (approvedRestBaseUrl == null)
            return null;
        String[] approval = new String[]{approvedRestBaseUrl, approvedPayerEmail};
        approvedRestBaseUrl = null;
        approvedPayerEmail = null;
        return approval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] approval = takeApproval();
        final PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
        if (approval == null || payment == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        final String restBaseUrl = approval[0];
        final String payerEmail = approval[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    id = createPayment(restBaseUrl, payerEmail, payment);
                } catch (Exception e) {
                    Log.e(TAG, "payment not created", e);
                }
                final String paymentId = id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (paymentId == null) {
                            setResult(RESULT_CANCELED);
                        } else {
                            Intent data = new Intent();
                            data.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(paymentId));
                            setResult(RESULT_OK, data);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Creates the payment on the REST stand-in and returns the "id" of its answer.
     */
    private static String createPayment(String restBaseUrl, String payerEmail, PayPalPayment payment) throws Exception {
        JSONObject amount = new JSONObject();
        amount.put("total", payment.getAmount().setScale(2, RoundingMode.HALF_UP).toPlainString());
        amount.put("currency", payment.getCurrency());
        JSONObject transaction = new JSONObject();
        transaction.put("amount", amount);
        transaction.put("description", payment.getDescription());
        JSONObject payerInfo = new JSONObject();
        payerInfo.put("email", payerEmail);
        JSONObject payer = new JSONObject();
        payer.put("payer_info", payerInfo);
        JSONObject body = new JSONObject();
        body.put("intent", payment.getIntent());
        body.put("payer", payer);
        body.put("transactions", new JSONArray().put(transaction));

        String base = restBaseUrl.endsWith("/") ? restBaseUrl : restBaseUrl + "/";
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "v1/payments/payment").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            if (code < 200 || code > 299)
                throw new Exception("HTTP " + code);

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                answer.write(buffer, 0, n);
            in.close();
            return new JSONObject(answer.toString("UTF-8")).getString("id");
        } finally {
            connection.disconnect();
        }
    }
}
