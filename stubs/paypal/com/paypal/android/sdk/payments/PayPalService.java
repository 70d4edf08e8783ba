/*
 * Stand-in for the PayPal Android SDK (not served by any registry): a service that does nothing.
 * The app starts it with the configuration under EXTRA_PAYPAL_CONFIGURATION.
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.payments.PAYPAL_CONFIGURATION";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
