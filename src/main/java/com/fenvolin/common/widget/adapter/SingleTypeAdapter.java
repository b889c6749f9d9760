/*
 * Base RecyclerView adapter for a list of one item kind: every position inflates the layout from
 * getLayoutId and hands the item at that position to the subclass's bindItem. The host Activity or
 * Fragment is held through weak references set by the chosen constructor, and setData swaps the
 * contents of the list that all callbacks read.
 */
package com.fenvolin.common.widget.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SingleTypeAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    protected List<T> items;

    public SingleTypeAdapter(Activity activity) {
        activityRef = new WeakReference<>(activity);
        items = new ArrayList<T>();
    }

    public SingleTypeAdapter(Fragment fragment) {
        items = new ArrayList<>();
        fragmentRef = new WeakReference<>(fragment);
    }


    protected Activity getHostActivity() {
        if (null != fragmentRef) {
            Fragment f = fragmentRef.get();
            return f.getActivity();
        }
        if (null != activityRef) {
            return activityRef.get();
        }
        throw new NullPointerException("activity and fragment both null!");
    }

    /**
     * Only an adapter built from a Fragment has a fragment ref, so one built from an Activity
     * throws here.
     */
    protected Fragment getFragment() {
        if (null != fragmentRef) {
            Fragment f = fragmentRef.get();
            return f;
        }
        throw new NullPointerException("fragment is null!");
    }

    protected abstract void bindItem(CommonViewHolder holder, T item);

    /**
     * getItemViewType is not overridden, so RecyclerView's default passes 0 for every item.
     */
    protected abstract int getLayoutId(int viewType);

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        bindItem(holder, items.get(position));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the elements into the held list rather than keeping the caller's list, and null
     * empties it. No notify call is made.
     */
    public void setData(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }
}
