/*
 * Fills fixed-size cards in a RecyclerView from a list of DtoInvito. Each card shows a title, shop
 * name, city, a photo loaded with Picasso, and either a price or a discount percentage over a
 * category background. The constructor fixes card width, height and background once,
 * onCreateViewHolder inflates a card, and onBindViewHolder fills it and wires its click. A tap
 * runs InvitoAsyncTask for the item's id, and when that finishes it stores the item in
 * SessionManager and starts InvitoActivity.
 */
package it.ixrafen.prontopharm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.activity.InvitoActivity;
import it.ixrafen.prontopharm.asynctask.InvitoAsyncTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class VetrinaCategoriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity activity;
    private List<DtoInvito> mDataset;
    private int heightItem;
    private int widthItem;
    private int resourceId;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cv_layout;
        public RelativeLayout rlContainer;
        public ImageView ivFoto;
        public TextView tvTitolo;
        public TextView tvNomeEsercizio;
        public TextView tvCittaEsercizio;
        public TextView tvPrezzo;
        public TextView buonoSconto;
		
        public ViewHolder(View v) {
            super(v);
            
            // The inflated root view is cast to CardView, so the root of horizontal_list_item must
            // be a CardView or this cast throws.
            cv_layout=(CardView)v;
            rlContainer=(RelativeLayout)v.findViewById(R.id.rl_card_invito);
            
            ivFoto=(ImageView)v.findViewById(R.id.iv_item);
            tvTitolo=(TextView)v.findViewById(R.id.titolo_invito);
            tvNomeEsercizio=(TextView)v.findViewById(R.id.nome_esercizio);
            tvCittaEsercizio=(TextView)v.findViewById(R.id.citta_esercizio);
            tvPrezzo=(TextView)v.findViewById(R.id.prezzo_invito);
            buonoSconto=(TextView)v.findViewById(R.id.buono_sconto);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public VetrinaCategoriaAdapter(Activity activity,List<DtoInvito> myDataset, Integer catId, double larghezzaItem) {
        mDataset= myDataset;
        this.activity=activity;
        widthItem=(int)larghezzaItem;
        // Height is width divided by 1.5 and truncated; for example, a width of 300.0 gives a 300
        // by 200 card.
        heightItem=(int)(larghezzaItem/1.5);
        // The background is chosen once from catId, so every card bound by this adapter shares it.
        resourceId=Util.getImageId(catId);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.horizontal_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    	
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
    	ViewHolder holderCasted=(ViewHolder) holder;
    	final DtoInvito invito=mDataset.get(position);	
		// Size is set on each bind because holders are recycled; the params are FrameLayout ones
		// because CardView is a FrameLayout.
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(widthItem,heightItem);
		holderCasted.rlContainer.setLayoutParams(lp);
		
		holderCasted.tvTitolo.setText(invito.getTitolo());
		holderCasted.tvNomeEsercizio.setText(invito.getNomeEsercizio());	
		holderCasted.tvCittaEsercizio.setText(invito.getCittaEsercizio());
		// A price of exactly zero marks a discount voucher: the badge is shown and the percentage
		// replaces the price. For example, 20.0 becomes "20.0%" and then "20%", while 12.5 stays
		// "12.5%".
		if(invito.getPrezzo()==0){
			holderCasted.buonoSconto.setVisibility(View.VISIBLE);
			holderCasted.tvPrezzo.setText((invito.getPercentualeSconto()+"%").replace(".0%", "%"));
		}
		else{
			holderCasted.tvPrezzo.setText(Util.getPrezzoText(invito.getPrezzo()));
			// The badge is hidden explicitly because a recycled holder may still show it from an
			// earlier voucher item.
			holderCasted.buonoSconto.setVisibility(View.GONE);
		}
		
		holderCasted.rlContainer.setBackgroundResource(resourceId);
		
		if(invito.getFoto()!=null&&!invito.getFoto().isEmpty()){
			String nomeFoto="";
			try {
				// URLEncoder turns spaces into "+", which the load below rewrites to "%20"; a
				// literal "+" in the name is encoded as %2B and is not touched by that rewrite.
				nomeFoto=URLEncoder.encode(invito.getFoto(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				// This runs only if the UTF-8 charset is unsupported, and then only spaces are
				// escaped.
				nomeFoto=invito.getFoto().replace(" ", "%20");
			}
			
			Picasso.with(activity.getApplicationContext())
			.load("http://www.farmacia-vetrina.example/Public/Immagini/Esercizi-Offerte/"+nomeFoto.replace("+", "%20"))
			.fit()
			.centerCrop()
			.into(holderCasted.ivFoto);
		}
		else{
			// The pending load is cancelled first so that a recycled view without a photo does not
			// later receive an earlier item's image.
			Picasso.with(activity.getApplicationContext()).cancelRequest(holderCasted.ivFoto);
			holderCasted.ivFoto.setImageDrawable(null);
		}

		holderCasted.cv_layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// position and invito are captured when the card is bound, so the click uses the
				// item that was shown at bind time.
				InvitoAsyncTask iAst=new InvitoAsyncTask(activity, mDataset.get(position).getIdInvito());
				iAst.setOnFinishedListener(new OnFinishedListener() {
					
					@Override
					public void onFinished() {
						// The item stored in the session is the list item, not any result the task
						// fetched.
						SessionManager.getInstance().setDtoInvitoSelected(invito);
						Intent intent=new Intent(activity.getApplicationContext(), InvitoActivity.class);
						activity.startActivity(intent);
					}
				});
				iAst.execute();
			}
		});
	}

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
