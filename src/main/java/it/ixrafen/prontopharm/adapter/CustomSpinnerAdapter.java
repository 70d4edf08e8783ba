/*
 * Adapts DtoSottoCategoria items to a spinner, showing each subcategory's description. getView and
 * getDropDownView build the same single-line row, reusing convertView when one is given. getItem
 * returns the typed item from the same list the base ArrayAdapter holds.
 */
package it.ixrafen.prontopharm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dto.DtoSottoCategoria;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter {
    private Activity activity;
    private List<DtoSottoCategoria> catList;
    private int viewResourceId;

    public CustomSpinnerAdapter(Activity act, int textViewResourceId, List<DtoSottoCategoria> items) {
        super(act, textViewResourceId, items);
        catList = items;
        viewResourceId = textViewResourceId;
        activity = act;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This uses the platform one-line dropdown layout, not the resource id given to the
            // constructor. Its root is a TextView, which the cast below relies on.
            v = vi.inflate(android.R.layout.simple_dropdown_item_1line, null);
        }

        TextView output = (TextView) v;
        output.setText(catList.get(position).getDescrizioneSottoCategoria());

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(android.R.layout.simple_dropdown_item_1line, null);
        }

        TextView output = (TextView) v;
        output.setText(catList.get(position).getDescrizioneSottoCategoria());

        return v;
    }

    @Override
    public DtoSottoCategoria getItem(int position) {
        return catList.get(position);
    }

}
