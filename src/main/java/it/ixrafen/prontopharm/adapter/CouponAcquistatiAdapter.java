/*
 * Shows purchased coupons (DtoCoupon items) in a RecyclerView, using the same card layout as the
 * offer lists. Each bind fills in title and city, formats the price or discount from the coupon's
 * string fields, and loads the photo with Picasso. It also sets a click handler that records the
 * row index in SessionManager and opens InvitoAcquistatoActivity with FLAG_ACTIVITY_NEW_TASK.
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

import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.activity.InvitoAcquistatoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DtoCoupon}
 */
public class CouponAcquistatiAdapter extends RecyclerView.Adapter<CouponAcquistatiAdapter.ViewHolder> {

    private final List<DtoCoupon> mValues;
    private Activity activity;

    public CouponAcquistatiAdapter(List<DtoCoupon> items, Activity act) {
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
        final DtoCoupon invito = mValues.get(position);

        holder.tvTitolo.setText(invito.getTitoloInvito());
        holder.tvCitta.setText(invito.getCitta());

        // The price is compared as text, so only the exact string "0.00" counts as a discount
        // coupon; "0" or "0.0" would take the price branch.
        if (invito.getPrezzo().equals("0.00")) {
            holder.buonoSconto.setVisibility(View.VISIBLE);

            // Example: a discount of "15.00" is shown as "15%".
            holder.tvPrezzo.setText(invito.getPercentualeScontoFornita().replace(".00", "") + "%");
        } else {
            holder.buonoSconto.setVisibility(View.GONE);
            // Example: "12.50" is shown as "€ 12,50", with a comma as the decimal separator.
            holder.tvPrezzo.setText("€ " + invito.getPrezzo().replace(".", ","));
        }

        if (invito.getFoto() != null && !invito.getFoto().isEmpty()) {
            String nomeFoto;
            try {
                // Form encoding turns spaces into '+', which the replace below turns into %20 for
                // the URL path. If UTF-8 is unavailable, the fallback only escapes spaces.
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
            // Cancelling and clearing stop a recycled holder from keeping, or later receiving, the
            // previous row's image.
            Picasso.with(activity.getApplicationContext()).cancelRequest(holder.ivFoto);
            holder.ivFoto.setImageDrawable(null);
        }

        holder.cv_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the index bound for this row is stored, not the coupon object, so the
                    // value only means something against the same ordering of the list.
                    SessionManager.getInstance().setInvitoScelto(position);
                    Intent intent = new Intent(activity.getApplicationContext(), InvitoAcquistatoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
            // The root view must be a CardView, as in the shared fragment_categoria_item layout.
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
