/*
 * Lists other apps from a list of AppSettings, showing each app's icon through Picasso together
 * with its name. The app id of a tapped icon is passed to RvMoreExitAppsClickListener. The adapter
 * keeps the caller's list object itself, so callers that change it must notify the adapter for the
 * rows to match.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.model.AppSettings;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RvExitMoreAppsAdapter extends RecyclerView.Adapter<RvExitMoreAppsAdapter.ViewHolder> {

    Context context;
    ArrayList<AppSettings> appSettings;
    RvMoreExitAppsClickListener rvMoreExitAppsClickListener;

    public RvExitMoreAppsAdapter(Context context, ArrayList<AppSettings> appSettings, RvMoreExitAppsClickListener rvMoreExitAppsClickListener) {
        this.context = context;
        this.appSettings = appSettings;
        this.rvMoreExitAppsClickListener = rvMoreExitAppsClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the icon is clickable; the name text gets no listener.
        if(appSettings.size()>0){
            Picasso.get().load(appSettings.get(position).getAppiconImage()).placeholder(R.drawable.loading).into(holder.imageView);
            holder.textView.setText(appSettings.get(position).getAppName());

            holder.imageView.setOnClickListener(view -> {
                // The id is looked up by the holder's position at tap time, so it follows the item
                // now shown in this recycled row.
                String appId = appSettings.get(holder.getAdapterPosition()).getAppId();
                rvMoreExitAppsClickListener.onItemClick(appId);
            });
        }
    }

    @Override
    public int getItemCount() {
        return appSettings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_exit);
            textView = itemView.findViewById(R.id.tv_exit);
        }
    }


    /**
     * Receives the app id of the tapped entry.
     */
    public interface RvMoreExitAppsClickListener {
        void onItemClick(String appId);
    }

}
