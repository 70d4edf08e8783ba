/*
 * Stand-in for the PayPal Android SDK (not served by any registry): the confirmation that
 * PaymentActivity returns for an approved payment. It holds only the payment id.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

    private final String paymentId;

    PaymentConfirmation(String paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * {"response":{"id":...,"state":"approved","intent":"sale"},"response_type":"payment"}
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject response = new JSONObject();
            // state and intent are fixed values, whatever the payment really was. The real SDK's
            // confirmation reports the payment's own values and also carries a client section.
            response.put("id", paymentId);
            response.put("state", "approved");
            response.put("intent", "sale");
            JSONObject json = new JSONObject();
            json.put("response", response);
            json.put("response_type", "payment");
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentId);
    }

    public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
