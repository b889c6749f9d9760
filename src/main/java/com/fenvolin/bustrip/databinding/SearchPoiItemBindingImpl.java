/*
 * Binds a search result row. A PoiItem supplies the title and subtitle text, and an isHistory flag
 * picks both the row's icon and whether the go-here caption shows a fixed label or the distance
 * string. Each setter stores its value, sets its own dirty bit under the object lock and requests
 * a rebind. executeBindings later takes and clears all bits at once, then updates only the views
 * whose inputs changed. The dirty bits are the state that the setters and executeBindings share,
 * and invalidateAll sets a bit that makes every view refresh.
 */
package com.fenvolin.bustrip.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.BR;
import com.fenvolin.bustrip.R;

public class SearchPoiItemBindingImpl extends SearchPoiItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only ll_go_here is located by id, into slot 5 of the six-slot array that mapBindings fills;
     * slots 0 to 4 hold the root and the four views that take bound values.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_go_here, 5);
    }
    // views
    private final LinearLayout mboundView0;

    public SearchPoiItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SearchPoiItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // Sets the tags of the root and the four bound views back to null once mapBindings has
        // located them.
        this.ivType.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvGoDesc.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Starting with the invalidateAll bit makes the first executeBindings fill every view,
        // whatever variables have been set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because the 0x8 bit on its own already matches
                // every mask used in executeBindings (0x9, 0xe and 0xc).
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids leave variableSet false so the caller learns this layout has no such
        // variable; a value of the wrong type throws ClassCastException at the cast.
        if (BR.item == variableId) {
            setItem((PoiItem) variable);
        }
        else if (BR.distance == variableId) {
            setDistance((String) variable);
        }
        else if (BR.isHistory == variableId) {
            setIsHistory((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(PoiItem Item) {
        // The field is written before the dirty bit is set and the rebind requested, so the next
        // executeBindings reads the new value.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setDistance(String Distance) {
        this.mDistance = Distance;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.distance);
        super.requestRebind();
    }
    @Override
    public void setIsHistory(Boolean IsHistory) {
        this.mIsHistory = IsHistory;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isHistory);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter that runs during binding
        // marks a new bit for the next pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemSnippet = null;
        String itemTitle = null;
        PoiItem item = mItem;
        String distance = mDistance;
        Boolean isHistory = mIsHistory;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsHistory_ = false;
        String tvGoDescAndroidResourcesGetStringTvGoDescAndroidStringBustripSearchLabelPoiIsHistoryEmptyStringTypeString = null;
        Drawable ivTypeAndroidDrawableBustripIconSearchHistoryIvTypeGetContextIsHistoryIvTypeAndroidDrawableIconSearchPoiCastToObject = null;

        // Mask 0x9 means item or invalidateAll; with a null item both texts stay null and the
        // title views are cleared.
        if ((dirtyFlags & 0x9L) != 0) {



                // read item.snippet
                if (item != null) {
                    itemSnippet = item.getSnippet();
                    itemTitle = item.getTitle();
                }
        }
        // Mask 0xe covers distance, isHistory and invalidateAll, because the caption depends on
        // both values; safeUnbox turns a null isHistory into false, so an unset flag shows the
        // distance.
        if ((dirtyFlags & 0xeL) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(isHistory)
                androidxDatabindingViewDataBindingSafeUnboxIsHistory_ = androidx.databinding.ViewDataBinding.safeUnbox(isHistory);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsHistory_) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xeL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsHistory_) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }




                // read androidx.databinding.ViewDataBinding.safeUnbox(isHistory) ? @string/bustrip_search_label_poi : distance
                tvGoDescAndroidResourcesGetStringTvGoDescAndroidStringBustripSearchLabelPoiIsHistoryEmptyStringTypeString = ((androidxDatabindingViewDataBindingSafeUnboxIsHistory_) ? (tvGoDesc.getResources().getString(R.string.bustrip_search_label_poi)) : (distance));
            // The icon depends only on isHistory, so it is chosen under mask 0xc alone. For
            // example, setDistance by itself gives flags 0x2, which passes 0xe but not 0xc, so the
            // caption is recomputed and the icon is left as it was.
            if ((dirtyFlags & 0xcL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isHistory) ? @drawable/bustrip_icon_search_history : @drawable/icon_search_poi
                ivTypeAndroidDrawableBustripIconSearchHistoryIvTypeGetContextIsHistoryIvTypeAndroidDrawableIconSearchPoiCastToObject = ((androidxDatabindingViewDataBindingSafeUnboxIsHistory_) ? (AppCompatResources.getDrawable(ivType.getContext(), R.drawable.bustrip_icon_search_history)) : (AppCompatResources.getDrawable(ivType.getContext(), R.drawable.icon_search_poi)));
            }
        }
        // When isHistory is true the caption shows the fixed label string, and the current
        // distance is ignored even if only distance changed.
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.tvGoDesc, tvGoDescAndroidResourcesGetStringTvGoDescAndroidStringBustripSearchLabelPoiIsHistoryEmptyStringTypeString);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivType, ivTypeAndroidDrawableBustripIconSearchHistoryIvTypeGetContextIsHistoryIvTypeAndroidDrawableIconSearchPoiCastToObject);
        }
        // Title views are written only after an item change or invalidateAll; a distance or
        // history change leaves them untouched.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.tvSubTitle, itemSnippet);
            TextViewBindingAdapter.setText(this.tvTitle, itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): distance
        flag 2 (0x4L): isHistory
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
