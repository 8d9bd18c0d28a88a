/*
 * Shows one row per package of a ThemeCategory, each row with the package name, a "see all" text
 * and a nested horizontal list of that package's templates. Template taps from each nested
 * TrendyCategoryAdapter come back through this adapter, which implements OnTrendyItemListener, and
 * are passed on to the listener given in the constructor. "See all" taps go to the OnClickSeeAll
 * callback with the row position and package id. The row count is the size of the category's
 * package list, so that list must not be null.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.listener.OnTrendyItemListener;
import com.telrania.videoslideshow.model.Template;
import com.telrania.videoslideshow.model.ThemeCategory;

import java.util.List;

public class ChooseThemeLowerRVApdapter extends RecyclerView.Adapter<ChooseThemeLowerRVApdapter.ViewHolder> implements OnTrendyItemListener {

    private Context context;
    private ThemeCategory themeCategory;
    private OnTrendyItemListener onTrendyItemListener;
    private OnClickSeeAll onClickSeeAll;

    public ChooseThemeLowerRVApdapter(Context context, ThemeCategory themeCategory, OnTrendyItemListener onTrendyItemListener, OnClickSeeAll onClickSeeAll) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.onTrendyItemListener = onTrendyItemListener;
        this.onClickSeeAll = onClickSeeAll;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trendy_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // set string value to category name
        holder.categoryName.setText(themeCategory.getPackages().get(position).getName());
        // set onclick listener to textview see ALL
        holder.tvSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notify the listener with the position and package id of this category
                onClickSeeAll.onClickSeeAll(position, themeCategory.getPackages().get(position).getId());
            }
        });
        // Each bind builds a fresh nested adapter from this package's templates, but it passes the
        // image URL of the whole category rather than one per package.
        setAdapter(holder, themeCategory.getPackages().get(position).getTemplates(), themeCategory.getImageUrl());
    }

    /**
     * Callback for "see all" taps. It receives the row position and the id of the package shown in
     * that row.
     */
    public interface OnClickSeeAll {
        void onClickSeeAll(int position, int packageId);
    }

    /**
     * This replaces whatever adapter the recycled row's nested list held before. The new adapter
     * reports template taps back to clickOnTrendyTheme below, since this adapter is passed as its
     * listener.
     */
    private void setAdapter(ViewHolder holder, List<Template> templates, String imagePath) {
        TrendyCategoryAdapter trendyCategoryAdapter = new TrendyCategoryAdapter(context, templates, imagePath, this);
        holder.recyclerView.setAdapter(trendyCategoryAdapter);
    }

    @Override
    public int getItemCount() {
        return themeCategory.getPackages().size();
    }

    /**
     * Relays a template tap from any nested row with the same arguments, so the outer listener
     * sees exactly what the nested adapter sent.
     */
    @Override
    public void clickOnTrendyTheme(int position, String fileName, String folderName, Integer textRepeat, String textColor, String imagePath, String fontFilePath) {
        this.onTrendyItemListener.clickOnTrendyTheme(position, fileName, folderName, textRepeat, textColor, imagePath, fontFilePath);
    }

    /**
     * This is an inner, non-static class so it can build its layout manager from the adapter's
     * context. Each holder gets its own horizontal LinearLayoutManager, because a layout manager
     * can be attached to only one RecyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // declaration of views
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        TextView categoryName;
        TextView tvSeeAll;
        RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            //view initialization
            categoryName = itemView.findViewById(R.id.tv_categoryName);
            tvSeeAll = itemView.findViewById(R.id.tv_categorySeeAll);
            recyclerView = itemView.findViewById(R.id.rv_trendyCategory_item);
            // set layout manager to recycler view
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
