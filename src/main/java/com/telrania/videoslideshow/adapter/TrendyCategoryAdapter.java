/*
 * Shows a list of Template thumbnails whose image paths are relative to a shared URL prefix, and
 * forwards a tapped template's details to OnTrendyItemListener. Each row's image is loaded from
 * imageUrl plus the template's thumbnail path. The click passes the same prefix joined to the
 * asset path, along with the bare asset.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.listener.OnTrendyItemListener;
import com.telrania.videoslideshow.model.Template;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendyCategoryAdapter extends RecyclerView.Adapter<TrendyCategoryAdapter.ViewHolder> {

    private Context context;
    private List<Template> templates;
    /**
     * Joined by plain string concatenation to every thumbnail and asset path, so any separator has
     * to be part of the prefix or the paths.
     */
    private String imageUrl;
    private OnTrendyItemListener onTrendyItemListener;

    public TrendyCategoryAdapter(Context context,List<Template> templates, String imageUrl,OnTrendyItemListener onTrendyItemListener) {
        this.context = context;
        this.templates = templates;
        this.imageUrl = imageUrl;
        this.onTrendyItemListener = onTrendyItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.item_local_theme,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Picasso.get()
                .load(imageUrl+templates.get(position).getThumbnail())
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Templates need at least two sub-frames: sub-frame 1 gives the text color and
                // file name, and sub-frame 0 the image. The row position is passed as the template
                // index.
                onTrendyItemListener.clickOnTrendyTheme(position,imageUrl+templates.get(position).getAsset(),
                        templates.get(position).getAsset(),
                        templates.get(position).getTextRepeat(),
                        templates.get(position).getSubFrames().get(1).getTextColor(),
                        templates.get(position).getSubFrames().get(0).getImage(),
                        templates.get(position).getSubFrames().get(1).getFileName());
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per template; templates must be non-null.
        return templates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_theme);

        }
    }
}
