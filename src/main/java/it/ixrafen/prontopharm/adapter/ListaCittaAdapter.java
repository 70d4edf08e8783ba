package it.ixrafen.prontopharm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dao.CittaDao;
import it.ixrafen.prontopharm.Dto.CittaDtoWs;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.activity.LogoActivity;

import java.util.List;

// Adapter per RecyclerView che mostra una lista di CittaDtoWs; la citta' scelta viene salvata nelle preferenze.
public class ListaCittaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CittaDtoWs> mDataset;
    private Activity activity;

    // Contenitore della vista di un elemento della lista (una CardView con il nome della citta').
    public static class ViewHolderLista extends RecyclerView.ViewHolder {

        public TextView Titolo;
        public CardView Principale;

        public ViewHolderLista(View v) {
            super(v);
            Principale = (CardView) v;
            Titolo = (TextView) v.findViewById(R.id.testo);
        }
    }

    // Costruttore
    public ListaCittaAdapter(Activity a, List<CittaDtoWs> myDataset) {
        mDataset = myDataset;
        activity = a;
    }

    // Fornisce una nuova View che rappresenta l'elemento di una lista
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // La CardView viene creata con il LayoutInflater
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_citta, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolderLista(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry is skipped and the recycled holder keeps its old text and click listener.
        if (mDataset.get(position) != null) {
            ViewHolderLista holderCasted = (ViewHolderLista) holder;
            holderCasted.Titolo.setText(mDataset.get(position).getNomeCitta());
            holderCasted.Principale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the id and the name are saved before the activity is left, so
                    // LogoActivity can read them from preferences.
                    CittaDao.savePreferences(activity, mDataset.get(position).getIdCitta());
                    CittaDao.savePreferencesNomeCitta(activity, mDataset.get(position).getNomeCitta());
                    activity.startActivity(new Intent(activity.getApplicationContext(), LogoActivity.class));
                    // Finishing the current screen stops the back button from returning to the
                    // city list.
                    activity.finish();
                }
            });
        }
    }

    // Restituisce la dimensione del dataSet
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
