package it.ixrafen.prontopharm.util;

import com.squareup.okhttp.MediaType;

/**
 * Shared constants. The base URLs of the web service, PayPal's REST API and Google's userinfo are
 * read from Java system properties, with the production address as default.
 */
public class Costanti {

    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");

    public static final String WS_URL = System.getProperty("prontopharm.ws.url", "https://api.example/WSWelcomeIn/");
    public static final String PAYPAL_URL = System.getProperty("prontopharm.paypal.url", "https://api.paypal.com/");
    public static final String GOOGLE_URL = System.getProperty("prontopharm.google.url", "https://www.googleapis.com/");
}
