/*
 * Shows ten overlay thumbnails in cards and tracks one selected overlay in mPosition. A tap sends
 * the tapped adapter position to OnClickOverLay, records it as selected and rebinds every item.
 * After the rebind the selected card gets a brown background and all the others get white. No card
 * is highlighted until the first tap.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.listener.OnClickOverLay;
import com.squareup.picasso.Picasso;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.ViewHolder> {

    private Context context;
    private OnClickOverLay onClickOverLay;

    private int[] overlay_thumb = new int[]{
            R.drawable.thum_ovrl01, R.drawable.thum_ovrl02, R.drawable.thum_ovrl03, R.drawable.thum_ovrl04, R.drawable.thum_ovrl05, R.drawable.thum_ovrl06, R.drawable.thum_ovrl07,
            R.drawable.thum_ovrl08, R.drawable.thum_ovrl09, R.drawable.thum_ovrl10
    };
    /**
     * -1 marks that no overlay has been chosen yet.
     */
    private int mPosition = -1;

    public OverlayAdapter(Context context, OnClickOverLay onClickOverLay) {
        this.context = context;
        this.onClickOverLay = onClickOverLay;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_overlay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The thumbnail is loaded with no placeholder, so a recycled card can briefly show its
        // previous image.
        Picasso.get().load(overlay_thumb[position]).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read from the holder at tap time rather than taken from the
                // bound position. The same value is then stored as the selection.
                onClickOverLay.onClickOverlay(holder.getAdapterPosition());
                mPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });

        // Both branches set a background because recycled cards keep their previous color.
        if (mPosition == holder.getAdapterPosition()) {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.brown));
        } else {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return overlay_thumb.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_overlay);
            cardView = itemView.findViewById(R.id.cv_color_border);
        }
    }
}
