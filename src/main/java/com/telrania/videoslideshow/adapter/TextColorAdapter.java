/*
 * Shows a grid of color swatches from an int array and reports the tapped color to an
 * OnTextColorClick callback. It also keeps a highlighted border on the last tapped swatch. A click
 * stores the row in pos and rebinds every row. Binding then paints the border brown for that row
 * and white for all others.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.listener.OnTextColorClick;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {

    Context context;
    int colors[];
    OnTextColorClick onTextColorClick;
    /**
     * Adapter position of the highlighted swatch; -1 matches no row, so nothing is highlighted
     * until the first tap.
     */
    int pos = -1;


    public TextColorAdapter(Context context, int[] colors, OnTextColorClick onTextColorClick) {
        this.context = context;
        this.colors = colors;
        this.onTextColorClick = onTextColorClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.item_textcolor,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.cardView.setBackgroundColor(colors[position]);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextColorClick.onColorClick(colors[position]);
                pos = holder.getAdapterPosition();
                // Rebinding all rows is what clears the old highlight; for example, tapping swatch
                // 2 after swatch 5 sets pos to 2, so row 5 rebinds white and row 2 brown.
                notifyDataSetChanged();
            }
        });


        if(pos ==holder.getAdapterPosition()){
            holder.cardViewBorder.setBackgroundColor(context.getResources().getColor(R.color.brown));
        }
        else{
            holder.cardViewBorder.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        // colors must be non-null, and its length is the row count.
        return colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        CardView cardView,cardViewBorder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cv_color);
            cardViewBorder =itemView.findViewById(R.id.cv_color_border);
        }
    }
}
