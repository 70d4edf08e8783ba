/*
 * Backs an autocomplete field of CittaDtoWs cities with prefix filtering. The list passed in is
 * shared with the ArrayAdapter base, so clear() and add() in publishResults rewrite it. For that
 * reason, itemsAll is a copy taken at construction and is the only list searched. getView, getItem
 * and convertResultToString read the name or the item from the shared, filtered list.
 */
package it.ixrafen.prontopharm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dto.CittaDtoWs;

import java.util.ArrayList;

public class CittaRicercaAdapter extends ArrayAdapter {
    private ArrayList<CittaDtoWs> cittaList, itemsAll, suggestions;
    private int viewResourceId;
    
    public CittaRicercaAdapter(Context context, int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId, items);
        cittaList = items;
        // Shallow copy of the starting list. Filtering never changes it, so every search starts
        // from the full set.
        itemsAll = (ArrayList<CittaDtoWs>) cittaList.clone();
        suggestions = new ArrayList<CittaDtoWs>();
        viewResourceId = textViewResourceId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       View v = convertView;
       if (v == null) {
           LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           v = vi.inflate(viewResourceId, null);
       }
       
       TextView txtText = (TextView) v;
       
       txtText.setText(cittaList.get(position).getNomeCitta());

        return v;
    }

    @Override
    public Object getItem(int position) {
        return cittaList.get(position);
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            String str = ((CittaDtoWs) resultValue).getNomeCitta();
            return  str;
        }
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults filterResults;
            if(constraint != null) {
                // A new list each pass: publishResults may still be reading the previous one.
                suggestions = new ArrayList<CittaDtoWs>();
                for (CittaDtoWs citta : itemsAll) {
                    // The match is a case-insensitive prefix test: 'ro' matches 'Roma' but not
                    // 'Torino'.
                    if(citta.getNomeCitta().toLowerCase().startsWith(constraint.toString().toLowerCase())){
                        suggestions.add(citta);
                    }
                }
                filterResults = new Filter.FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                filterResults = new Filter.FilterResults();
            }
            return filterResults;
            
        }
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        	@SuppressWarnings("unchecked")
			ArrayList<CittaDtoWs> filteredList = (ArrayList<CittaDtoWs>) results.values;
            // Only a non-empty result replaces the shown items, so a query with no matches leaves
            // the previous suggestions in place.
            if(results != null && results.count > 0) {
                clear();
                for (CittaDtoWs c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
