/*
 * Lists shops (DtoEsercente items) as tappable cards showing their business name. Tapping a card
 * saves the shop's id as text in preferences through EsercenteDao, then starts LogoActivity and
 * finishes the current activity.
 */
package it.ixrafen.prontopharm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.activity.LogoActivity;

import java.util.List;

public class ListaEsercentiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DtoEsercente> mDataset;
    private Activity activity;

    // Contenitore della vista di un elemento della lista (una CardView con la ragione sociale dell'esercente).
    public static class ViewHolderLista extends RecyclerView.ViewHolder {

        public TextView Titolo;
        public CardView Principale;

        public ViewHolderLista(View v) {
            super(v);
            // The root of the adapter_list_citta layout must be a CardView holding a TextView with
            // id testo.
            Principale = (CardView) v;
            Titolo = (TextView) v.findViewById(R.id.testo);
        }
    }

    // Costruttore
    public ListaEsercentiAdapter(Activity a, List<DtoEsercente> myDataset) {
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
        // Null entries are skipped, so their holder keeps whatever text and listener it had
        // before.
        if (mDataset.get(position) != null) {
            ViewHolderLista holderCasted = (ViewHolderLista) holder;
            holderCasted.Titolo.setText(mDataset.get(position).getRagioneSociale());
            holderCasted.Principale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric id is saved as a String, so 42 becomes "42". The shop is read at
                    // click time using the position captured when the row was bound.
                    EsercenteDao.savePreferences(activity, String.valueOf(mDataset.get(position).getIDEsercizio()));
                    activity.startActivity(new Intent(activity.getApplicationContext(), LogoActivity.class));
                    // Finishing takes this list off the back stack, so Back from LogoActivity does
                    // not come back here.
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
