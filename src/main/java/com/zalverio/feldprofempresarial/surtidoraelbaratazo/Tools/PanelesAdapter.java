/*
 * RecyclerView adapter that shows one image card per Paneles item. onCreateViewHolder inflates
 * panel_card and caches its ImageView in the holder. onBindViewHolder appends the item's getImagen
 * value to a fixed image path and has Picasso load the result into that cached view. The list is
 * kept by reference, so the item count follows the caller's list.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Paneles;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PanelesAdapter extends RecyclerView.Adapter<PanelesAdapter.AnimeViewHolder> {

    private List<Paneles> items;

    public static class AnimeViewHolder extends RecyclerView.ViewHolder{

        public ImageView imagen;

        public AnimeViewHolder(View v) {
            super(v);
            // The lookup runs once per holder, so rebinding a recycled holder does not search the
            // view tree again.
            imagen=v.findViewById(R.id.imageViewPublicidad);
        }
    }

    public PanelesAdapter(List<Paneles> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AnimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the card's XML layout params are resolved against it.
        // attachToRoot is false because RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.panel_card, viewGroup, false);
        return new AnimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AnimeViewHolder animeViewHolder, int i) {
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled holder
        // does not end up showing a late image from its previous position.
        Picasso.get()
                .load("http://21232f297a57a5a743894a0e4a801fc3.tienda.example/imagenes/publicidad/" + items.get(i).getImagen())
                .into(animeViewHolder.imagen);
    }

}
