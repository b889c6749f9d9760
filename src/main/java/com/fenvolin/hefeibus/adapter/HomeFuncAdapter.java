/*
 * Holds a list of ModeConfigBlock and binds one per item: the title text, an icon that Glide loads
 * from getBannerImageUrl with a placeholder drawable, and a listener that hands the block to
 * AppNavigator.openModeBlock.
 */
package com.fenvolin.hefeibus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.hefeibus.R;

import java.util.ArrayList;
import java.util.List;

// The home page's function grid: an icon and a title per block; a tap opens the block.
public class HomeFuncAdapter extends RecyclerView.Adapter<HomeFuncAdapter.Holder> {
    private final Fragment fragment;
    /**
     * Starts empty, so getItemCount is 0 before setData; setData keeps the caller's list itself,
     * and a null list makes getItemCount throw.
     */
    private List<ModeConfigBlock> data = new ArrayList<>();

    public HomeFuncAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<ModeConfigBlock> data) {
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_func, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ModeConfigBlock block = data.get(position);
        holder.title.setText(block.getTitle());
        // Glide.with(fragment) ties the request to the fragment's lifecycle; the placeholder
        // replaces a recycled holder's old icon until the new one loads.
        Glide.with(fragment).load(block.getBannerImageUrl()).placeholder(R.drawable.app_ic_func).into(holder.icon);
        // A new listener per bind captures this position's block, replacing the one from the
        // holder's previous item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openModeBlock(block);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            // Views are found once per inflated item and reused across binds.
            icon = itemView.findViewById(R.id.iv_func_icon);
            title = itemView.findViewById(R.id.tv_func_title);
        }
    }
}
