/*
 * Binds a list of DtoInvito offers to cards in a RecyclerView, one fragment_categoria_item card
 * per row. onCreateViewHolder inflates the card and ViewHolder caches its child views.
 * onBindViewHolder fills in title, shop name and city, shows either a price or a discount badge,
 * and loads the photo through Picasso. It also wires a click that stores the offer in the
 * SessionManager singleton and then opens InvitoActivity. The list is held by reference, so the
 * caller has to notify the adapter after changing it.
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
import it.ixrafen.prontopharm.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CategoriaRecyclerViewAdapter extends RecyclerView.Adapter<CategoriaRecyclerViewAdapter.ViewHolder> {

    private final List<DtoInvito> mValues;
    private Activity activity;
    private int resourceId;

    public CategoriaRecyclerViewAdapter(List<DtoInvito> items, Integer catId, Activity act) {
        mValues = items;
        activity = act;
        resourceId = Util.getImageId(catId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_categoria_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DtoInvito invito = mValues.get(position);

        holder.tvTitolo.setText(invito.getTitolo());
        holder.tvNome.setText(invito.getNomeEsercizio());
        holder.tvCitta.setText(invito.getCittaEsercizio());

        // A zero price marks a discount coupon: the badge is shown and the percentage takes the
        // price's place. Any other price hides the badge and is formatted by Util.getPrezzoText.
        // Both branches set the badge's visibility because holders are recycled and would
        // otherwise keep the previous row's state.
        if (invito.getPrezzo().doubleValue() == 0.0) {
            holder.buonoSconto.setVisibility(View.VISIBLE);
            // The ".0" suffix is stripped from the percentage text, so 20.0 becomes "20%".
            holder.tvPrezzo.setText((invito.getPercentualeSconto() + "%").replace(".0%", "%"));
        } else {
            holder.tvPrezzo.setText(Util.getPrezzoText(invito.getPrezzo()));
            holder.buonoSconto.setVisibility(View.GONE);
        }

        if (invito.getFoto() != null && !invito.getFoto().isEmpty()) {
            String nomeFoto;
            try {
                // URLEncoder uses form encoding, where a space becomes '+', so the '+' signs are
                // swapped for %20 below. For example, 'foto uno.jpg' becomes 'foto+uno.jpg' and
                // then 'foto%20uno.jpg'. A literal '+' in the name is already encoded as %2B and
                // is left alone. The catch branch only escapes spaces.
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
            // With no photo, any pending load for this recycled ImageView is cancelled and the
            // image cleared, so a late request from an earlier row cannot fill it.
            Picasso.with(activity.getApplicationContext()).cancelRequest(holder.ivFoto);
            holder.ivFoto.setImageDrawable(null);
        }

        holder.cv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer reaches the next screen through shared session state rather than
                // Intent extras, so it has to be set before the activity starts.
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

        public TextView buonoSconto;

        public ViewHolder(View v) {
            super(v);
            // The inflated root is itself the card, so the layout's root must be a CardView or
            // this cast fails.
            cv_layout = (CardView) v;
            rlContainer = (RelativeLayout) v.findViewById(R.id.rl_categoria_invito);
            tvTitolo = (TextView) v.findViewById(R.id.tv_titolo_invito);
            tvNome = (TextView) v.findViewById(R.id.tv_nome_invito);
            tvCitta = (TextView) v.findViewById(R.id.tv_citta_invito);
            tvPrezzo = (TextView) v.findViewById(R.id.tv_prezzo_invito);
            ivFoto = (ImageView) v.findViewById(R.id.iv_cat_item);

            buonoSconto = (TextView) v.findViewById(R.id.buono_sconto);

        }
    }
}
