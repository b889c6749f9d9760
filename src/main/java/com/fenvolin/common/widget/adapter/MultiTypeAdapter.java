/*
 * Base RecyclerView adapter for items with mixed layouts: each item's getItemType() becomes its
 * view type, the subclass maps that type to a layout id for inflation, and it binds each item into
 * a CommonViewHolder. The host is held weakly as either an Activity or a Fragment, depending on
 * the constructor used. setData replaces the contents of the list that every callback reads.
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

/**
 * @param <T> 支持多种类型(holder): 每种类型的holder对应不同的item类型。
 */
public abstract class MultiTypeAdapter<T extends RecyclerItem> extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Only one of the two refs is set, by whichever constructor ran, and getHostActivity checks
     * the fragment first.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    protected List<T> items = new ArrayList<>();

    public MultiTypeAdapter(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public MultiTypeAdapter(Fragment fragment) {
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
     * viewType is the item's getItemType() value. item is null when position lies past the end
     * of items.
     */
    protected abstract void bindItem(CommonViewHolder holder, T item, int viewType);

    protected abstract int getLayoutId(int viewType);

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        if (position >= items.size()) {
            bindItem(holder, null, getItemViewType(position));
        } else {
            bindItem(holder, items.get(position), getItemViewType(position));
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself, while passing
        // the parent still resolves the layout's params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Empties the held list and copies in the new elements, and null leaves it empty. No notify
     * call is made here, so the caller refreshes the view.
     */
    public <E extends T> void setData(List<E> mItems) {
        items.clear();
        if (mItems != null) {
            items.addAll(mItems);
        }
    }
}
