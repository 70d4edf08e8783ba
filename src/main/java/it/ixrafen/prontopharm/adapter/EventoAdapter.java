/*
 * Lists event offers (DtoInvito items) as cards in a RecyclerView, using the shared
 * fragment_categoria_item layout. Binding fills in title, shop name and city and loads the photo
 * through Picasso. It also sets a click that saves the offer in the SessionManager singleton and
 * then opens InvitoActivity. Unlike the category adapter, it binds no price or discount.
 */
package it.ixrafen.prontopharm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.activity.InvitoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class EventoAdapter extends RecyclerView.Adapter<EventoAdapter.ViewHolder> {

    private final List<DtoInvito> mValues;
    private Activity activity;

    public EventoAdapter(List<DtoInvito> items, Activity act) {
        mValues = items;
        activity = act;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_categoria_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes mValues directly. The list is held by reference, so changes to it
        // need a notify call before rows rebind.
        final DtoInvito invito = mValues.get(position);

        holder.tvTitolo.setText(invito.getTitolo());
        holder.tvNome.setText(invito.getNomeEsercizio());
        holder.tvCitta.setText(invito.getCittaEsercizio());

        if (invito.getFoto() != null && !invito.getFoto().isEmpty()) {
            String nomeFoto;
            try {
                // Form encoding turns spaces into '+', and the replace below makes them %20, so
                // 'foto uno.jpg' ends up as 'foto%20uno.jpg'. If UTF-8 is unavailable, the
                // fallback only escapes spaces.
                nomeFoto = URLEncoder.encode(invito.getFoto(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                nomeFoto = invito.getFoto().replace(" ", "%20");
            }
            Picasso.with(activity.getApplicationContext())
                    .load("http://www.shop.example/Public/Immagini/Esercizi-Offerte/" + nomeFoto.replace("+","%20"))
                    .fit()
                    .centerCrop()
                    .into(holder.ivFoto);
        } else {
            // A recycled holder may still have a request running for an earlier row. Cancelling it
            // and clearing the drawable keep that image from showing here.
            Picasso.with(activity.getApplicationContext()).cancelRequest(holder.ivFoto);
            holder.ivFoto.setImageDrawable(null);
        }

        holder.cv_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected offer has to be in the session before InvitoActivity starts,
                    // since it travels there through shared state, not Intent extras.
                    SessionManager.getInstance().setDtoInvitoSelected(invito);
                    Intent intent = new Intent(activity.getApplicationContext(), InvitoActivity.class);
                    activity.startActivity(intent);
                }
            });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cv_layout;
        public RelativeLayout rlContainer;
        public TextView tvTitolo;
        public TextView tvNome;
        public TextView tvCitta;
        public TextView tvPrezzo;
        public ImageView ivFoto;

        public ViewHolder(View v) {
            super(v);
            // The card root is also the click target set in onBindViewHolder.
            cv_layout = (CardView) v;
            rlContainer = (RelativeLayout) v.findViewById(R.id.rl_categoria_invito);
            tvTitolo = (TextView) v.findViewById(R.id.tv_titolo_invito);
            tvNome = (TextView) v.findViewById(R.id.tv_nome_invito);
            tvCitta = (TextView) v.findViewById(R.id.tv_citta_invito);
            tvPrezzo = (TextView) v.findViewById(R.id.tv_prezzo_invito);
            ivFoto = (ImageView) v.findViewById(R.id.iv_cat_item);
        }
    }
}
