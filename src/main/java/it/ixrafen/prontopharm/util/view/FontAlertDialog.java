/*
 * Subclass of the AlertDialog builder that only keeps its Context and adds no behaviour.
 */
package it.ixrafen.prontopharm.util.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class FontAlertDialog extends AlertDialog.Builder {
    private Context context;
    public FontAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

}
