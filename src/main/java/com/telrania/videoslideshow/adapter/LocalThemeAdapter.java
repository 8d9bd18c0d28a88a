/*
 * Lists a fixed set of thirteen bundled theme thumbnails. Each drawable is loaded into its cell
 * through Picasso with a loading placeholder, and a tap is reported to OnLocalThemeClick by
 * position. The item count and the images come only from the thumbnail array. The Theme and
 * ThemeSelect passed to the second constructor are only stored.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.listener.ThemeSelect;
import com.telrania.videoslideshow.model.Theme;
import com.telrania.videoslideshow.utils.MyUtils;
import com.squareup.picasso.Picasso;

public class LocalThemeAdapter extends RecyclerView.Adapter<LocalThemeAdapter.ViewHolder> {

    private Context context;
    private OnLocalThemeClick onLocalThemeClick;
    private MyUtils myUtils;
    private Theme theme;
    private ThemeSelect themeSelect;

    /**
     * Position i shows thumbnails[i], so the order of this array fixes the position numbers sent
     * to the click listener.
     */
    private int[] thumbnails = new int[]{
            R.drawable.thum01, R.drawable.thum02, R.drawable.thum03, R.drawable.thum04, R.drawable.thum05, R.drawable.thum06, R.drawable.thum07, R.drawable.thum08, R.drawable.thum09, R.drawable.thum10, R.drawable.thum11, R.drawable.thum12, R.drawable.thum13};


    /**
     * Constructor for callers that only need tap reporting. theme and themeSelect stay null.
     */
    public LocalThemeAdapter(Context context, OnLocalThemeClick onLocalThemeClick) {
        this.context = context;
        this.onLocalThemeClick = onLocalThemeClick;
        myUtils = new MyUtils(context);
    }

    public LocalThemeAdapter(Context context, Theme theme, ThemeSelect themeSelect, OnLocalThemeClick onLocalThemeClick) {
        this.context = context;
        this.theme = theme;
        this.themeSelect = themeSelect;
        this.onLocalThemeClick = onLocalThemeClick;
        myUtils = new MyUtils(context);
    }

    /**
     * Receives the tapped thumbnail's index into the thumbnail array.
     */
    public interface OnLocalThemeClick {
        void onLocalThemeClick(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // set each thumbnail to the imageview
        if (position < thumbnails.length) {
            // Picasso shows the loading drawable until the thumbnail resource is ready, then sets
            // it into this recycled ImageView.
            Picasso.get().load(thumbnails[position]).placeholder(R.drawable.loading).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the cell was bound.
                    onLocalThemeClick.onLocalThemeClick(position);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_theme);
        }
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }
}
