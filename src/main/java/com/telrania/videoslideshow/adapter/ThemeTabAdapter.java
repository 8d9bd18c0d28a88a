/*
 * Lists the animations of a downloaded Theme as thumbnails, one row per animation, with no bundled
 * items. A tap hands the animation's index, asset paths, text repeat and sub-frame details to
 * ThemeSelect. getItemCount returns zero when there is no theme, so binding never touches a null
 * theme.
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
import com.telrania.videoslideshow.listener.ThemeSelect;
import com.telrania.videoslideshow.model.Theme;
import com.telrania.videoslideshow.utils.MyUtils;
import com.squareup.picasso.Picasso;

public class ThemeTabAdapter extends RecyclerView.Adapter<ThemeTabAdapter.ViewHolder> {

    private Context context;
    private ThemeSelect themeSelect;
    /**
     * Source of all rows; null when built with the one-argument constructor.
     */
    private Theme theme;
    private MyUtils myUtils;

    public ThemeTabAdapter(Context context,Theme theme,ThemeSelect themeSelect) {
        this.context = context;
        this.theme = theme;
        this.themeSelect = themeSelect;
        myUtils = new MyUtils(context);
    }

    /**
     * Builds an adapter with no theme or listener, so it lists zero rows.
     */
    public ThemeTabAdapter(Context context) {
        this.context = context;
        myUtils = new MyUtils(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.item_theme,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (!theme.getAnimations().isEmpty()) {

            // The row position is used directly as the animation index, and the image URL prefix
            // is joined to the thumbnail path.
            Picasso.get()
                    .load(theme.getImageUrl() + theme.getAnimations().get(position).getThumbnail())
                    .placeholder(R.drawable.loading)
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires at least two sub-frames per animation: sub-frame 1 supplies the
                    // text color and file name, and sub-frame 0 the image.
                    themeSelect.clickOnTheme(position, theme.getImageUrl() + theme.getAnimations().get(position).getAsset(),
                            theme.getAnimations().get(position).getAsset(),
                            theme.getAnimations().get(position).getTextRepeat(),
                            theme.getAnimations().get(position).getSubFrames().get(1).getTextColor(),
                            theme.getAnimations().get(position).getSubFrames().get(0).getImage(),
                            theme.getAnimations().get(position).getSubFrames().get(1).getFileName());
                }
            });

        }

    }

    @Override
    public int getItemCount() {

        // Built without a theme, the adapter has nothing to list.
        if (theme == null) {
            return 0;
        }
        // Both branches return the animation count, so network availability does not change the
        // number of rows.
        if (myUtils.isNetworkAvailable() && !theme.getAnimations().isEmpty()){
            return theme.getAnimations().size();
        }else{
            return theme.getAnimations().size();
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_theme);

        }
    }

}
