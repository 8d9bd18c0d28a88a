/*
 * Lists theme thumbnails in a RecyclerView: a fixed set of bundled drawables first, then the
 * animations of a downloaded Theme. A tap on a bundled item sends its index to OnLocalThemeClick.
 * A tap on a downloaded item sends its animation index, asset URLs and sub-frame details to
 * ThemeSelect. getItemCount decides whether downloaded items appear at all, and onBindViewHolder
 * maps any position past the bundled block back to an animation index by subtracting the bundled
 * count.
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

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

    private Context context;
    private ThemeSelect themeSelect;
    private Theme theme;
    private MyUtils myUtils;
    /**
     * Receives bundled theme indices, 0 to 12.
     */
    private OnLocalThemeClick onLocalThemeClick;

    /**
     * Order gives the local theme index passed to onLocalThemeClick.
     */
    private int [] thumbnails = {R.drawable.thum01,
            R.drawable.thum02,
            R.drawable.thum03,
            R.drawable.thum04,
            R.drawable.thum05,
            R.drawable.thum06,
            R.drawable.thum07,
            R.drawable.thum08,
            R.drawable.thum09,
            R.drawable.thum10,
            R.drawable.thum11,
            R.drawable.thum12,
            R.drawable.thum13
    };

    public ThemeAdapter(Context context,Theme theme,ThemeSelect themeSelect,OnLocalThemeClick onLocalThemeClick) {
        this.context = context;
        this.theme = theme;
        this.themeSelect = themeSelect;
        this.onLocalThemeClick = onLocalThemeClick;
        myUtils = new MyUtils(context);
    }

    /**
     * Leaves theme and themeSelect null; the null check in getItemCount then limits the list to
     * the bundled thumbnails, so binding never reaches the downloaded branch.
     */
    public ThemeAdapter(Context context,OnLocalThemeClick onLocalThemeClick) {
        this.context = context;
        this.onLocalThemeClick = onLocalThemeClick;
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

        // The first 13 items are the bundled local themes, the rest come from the downloaded theme
        if (position < thumbnails.length){

            Picasso.get()
                    .load(thumbnails[position])
                    .placeholder(R.drawable.loading)
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLocalThemeClick.onLocalThemeClick(position);
                }
            });


        }else {

            // Positions here are at least 13, which getItemCount only allows when theme is
            // non-null with a non-empty animation list; for example, position 15 maps to animation
            // 2.
            if (!theme.getAnimations().isEmpty()) {

                // The thumbnail URL is the theme's image URL prefix joined by concatenation with
                // the animation's thumbnail path.
                Picasso.get()
                        .load(theme.getImageUrl() + theme.getAnimations().get(position - thumbnails.length).getThumbnail())
                        .placeholder(R.drawable.loading)
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The animation needs at least two sub-frames: text color and file name
                        // come from sub-frame 1, the image from sub-frame 0. The asset is passed
                        // twice, once prefixed with the image URL and once bare.
                        themeSelect.clickOnTheme(position - thumbnails.length, theme.getImageUrl() + theme.getAnimations().get(position - thumbnails.length).getAsset(),
                                theme.getAnimations().get(position - thumbnails.length).getAsset(),
                                theme.getAnimations().get(position - thumbnails.length).getTextRepeat(),
                                theme.getAnimations().get(position - thumbnails.length).getSubFrames().get(1).getTextColor(),
                                theme.getAnimations().get(position - thumbnails.length).getSubFrames().get(0).getImage(),
                                theme.getAnimations().get(position - thumbnails.length).getSubFrames().get(1).getFileName());
                    }
                });

            }


        }

    }

    @Override
    public int getItemCount() {

        // Downloaded items count only when the network is up and there is a theme with
        // animations; otherwise only the 13 bundled ones are listed.
        if (myUtils.isNetworkAvailable() && theme != null && !theme.getAnimations().isEmpty()){
            // Example: 5 downloaded animations give 18 rows, with positions 13 to 17 mapping to
            // animations 0 to 4.
            return theme.getAnimations().size() + thumbnails.length;
        }else{
            return thumbnails.length;
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_theme);

        }
    }

    public interface OnLocalThemeClick{
        void onLocalThemeClick(int pos);
    }

}
