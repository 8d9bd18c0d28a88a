/*
 * Lists other apps from a list of AppSettings, showing each app's icon and name. The caller
 * supplies the LayoutInflater and the row layout resource, so different row layouts can be used as
 * long as each one has ll_exit, iv_exit and tv_exit views. A tap anywhere on the row container
 * passes that app's id to RvMoreAppsClickListener. The row count is the list's size.
 */
package com.telrania.videoslideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.model.AppSettings;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RvMoreAppsAdapter extends RecyclerView.Adapter<RvMoreAppsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * Layout resource inflated for every row. It needs views with ids ll_exit, iv_exit and
     * tv_exit, because the holder looks up all three.
     */
    private int mRes;
    private List<AppSettings> mAlMoreApps;
    private Context mContext;
    private RvMoreAppsClickListener mRvMoreAppsClickListener;

    public RvMoreAppsAdapter(LayoutInflater mLayoutInflater, int mRes, List<AppSettings> mAlMoreApps,
                             Context mContext, RvMoreAppsClickListener rvMoreAppsClickListener) {
        this.mLayoutInflater = mLayoutInflater;
        this.mRes = mRes;
        this.mAlMoreApps = mAlMoreApps;
        this.mContext = mContext;
        this.mRvMoreAppsClickListener = rvMoreAppsClickListener;
    }

    @NonNull

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the supplied inflater rather than one made from the parent's context.
        return new ViewHolder(mLayoutInflater.inflate(mRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if(mAlMoreApps.size()>0){
            Picasso.get().load(mAlMoreApps.get(position).getAppiconImage()).placeholder(R.drawable.loading).into(holder.ivExit);
            holder.tvExit.setText(mAlMoreApps.get(position).getAppName());

            // The listener is set on the whole RelativeLayout container, so a tap on the icon or
            // the name both count.
            holder.llExit.setOnClickListener(view -> {
                // The id is looked up at tap time by the holder's current position, so it matches
                // the app now shown in this recycled row.
                String appId = mAlMoreApps.get(holder.getAdapterPosition()).getAppId();
                mRvMoreAppsClickListener.onItemClick(appId);
            });

        }
    }

    @Override
    public int getItemCount() {
        return mAlMoreApps.size();
    }

    /**
     * The holder's fields are private, but the outer adapter can still read them, because Java
     * allows nested and enclosing classes to reach each other's private members.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout llExit;
        private ImageView ivExit;
        private TextView tvExit;

        ViewHolder(View view) {
            super(view);
            llExit = view.findViewById(R.id.ll_exit);
            ivExit = view.findViewById(R.id.iv_exit);
            tvExit = view.findViewById(R.id.tv_exit);
        }
    }

    /**
     * Receives the app id of the tapped row.
     */
    public interface RvMoreAppsClickListener {
        void onItemClick(String appId);
    }
}
