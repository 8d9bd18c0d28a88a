/*
 * Builds a tab strip whose first two tabs are the fixed labels "Local" and "Trendy", followed by
 * one tab per package of the category, so a tab at position p of 2 or more shows package p−2. The
 * selected tab is kept in pos. Tapping a tab reports its position and package id to the listener,
 * stores the new selection and rebinds every tab, so only the selected one gets the selected
 * color. makeChangeTab lets outside code select a tab by package index.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.listener.OnClickUpperTabListener;
import com.telrania.videoslideshow.model.ThemeCategory;

public class ChooseThemeUpperTabAdapter extends RecyclerView.Adapter<ChooseThemeUpperTabAdapter.ViewHolder> {

    /**
     * Adapter position of the highlighted tab. It starts at 0, the "Local" tab.
     */
    private int pos = 0;
    private Context context;
    private ThemeCategory themeCategory;
    private OnClickUpperTabListener onClickUpperTabListener;

    /**
     * This constructor sets only the selected position and shows it in a toast. The category,
     * context field and listener are left unset here.
     */
    public ChooseThemeUpperTabAdapter(int position, Context context) {

        pos = position;

        Toast.makeText(context, position+"", Toast.LENGTH_SHORT).show();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView =  v.findViewById(R.id.tv_tabName);
        }

    }

    public ChooseThemeUpperTabAdapter(Context context, ThemeCategory themeCategory, OnClickUpperTabListener onClickUpperTabListener) {

        this.context = context;
        this.themeCategory = themeCategory;
        this.onClickUpperTabListener = onClickUpperTabListener;
    }

    @NonNull
    @Override
    public ChooseThemeUpperTabAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_name, parent, false);
        return new ChooseThemeUpperTabAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChooseThemeUpperTabAdapter.ViewHolder holder, final int position) {

        if (position == 0) {
            holder.textView.setText("Local");
        } else if (position == 1) {
            holder.textView.setText("Trendy");

        } else {
            // Example: with 3 packages there are 5 tabs, and position 4 shows the name of package
            // index 2.
            holder.textView.setText(themeCategory.getPackages().get(position - 2).getName());
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two fixed tabs have no package, so they report id 0.
                if (position > 1) {
                    onClickUpperTabListener.onClickUpperTab(position, themeCategory.getPackages().get(position - 2).getId());

                } else {
                    onClickUpperTabListener.onClickUpperTab(position, 0);
                }
                // The selection is read from the holder's current position. notifyDataSetChanged
                // then rebinds all tabs, which clears the old highlight.
                pos = holder.getAdapterPosition();

                notifyDataSetChanged();

            }
        });

        // The color is set in both branches because recycled holders keep the color from their
        // previous binding.
        if (pos==holder.getAdapterPosition())
            holder.textView.setTextColor(context.getResources().getColor(R.color.selected));
        else
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Turns a package index into a tab position by skipping the two fixed tabs. For example,
     * package 0 highlights tab 2.
     */
    public void makeChangeTab(int packagePosition) {
        pos = packagePosition + 2;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The two extra tabs are for Local and Trendy, ahead of the packages.
        return themeCategory.getPackages().size() + 2;
    }

    interface OnChangeTab {
        void onChangeTab(int postion);
    }
}
