/*
 * Concrete binding for common_empty_view that copies the model's image resource and title into the
 * image and text views. Setting the model or invalidating raises a bit in mDirtyFlags and requests
 * a rebind. executeBindings later copies and clears those bits under the object's lock, and writes
 * to the views only when one of the two bits was set.
 */
package com.fenvolin.common.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvolin.common.BR;
import com.fenvolin.common.model.EmptyViewInfo;

public class CommonEmptyViewBindingImpl extends CommonEmptyViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, the views to bind are located through the binding tags the layout carries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;

    public CommonEmptyViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: slot 0 is the root LinearLayout, slot 1 the image
        // view and slot 2 the text view, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CommonEmptyViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the lookup tags on all three views after mapBindings has found them; setRootTag
        // then gives the root its binding tag.
        this.ivImage.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRetry.setTag(null);
        setRootTag(root);
        // The constructor ends by marking everything dirty, so the first pass binds whatever model
        // is present, including none.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 is the invalidate-all bit, and executeBindings
                // tests it together with the model bit.
                mDirtyFlags = 0x2l;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.emptyModel is accepted; any other id returns false, and an object that is not an
        // EmptyViewInfo fails at the cast.
        if (BR.emptyModel == variableId) {
            setEmptyModel((EmptyViewInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEmptyModel(@Nullable EmptyViewInfo EmptyModel) {
        this.mEmptyModel = EmptyModel;
        synchronized(this) {
            // ORing keeps any earlier bit: after invalidateAll sets 0x2, a setEmptyModel call
            // makes the flags 0x3 until the next pass.
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(BR.emptyModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a model set during a pass raises a new bit and
        // causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int imageRes = 0;
        java.lang.String emptyTitle = null;
        com.fenvolin.common.model.EmptyViewInfo emptyModel = mEmptyModel;

        // The 0x3 mask passes either bit: flags 0x1 after a model change give 1, and 0x2 after
        // invalidateAll give 2.
        if ((dirtyFlags & 0x3l) != 0) {

                imageRes = 0;
                // A null model leaves the image resource at 0 and the title null, and both are
                // still written to the views below.
                if (emptyModel != null) {
                    // read emptyModel.getImageResId()
                    imageRes = emptyModel.getImageResId();
                    // read emptyModel.getEmptyTitle()
                    emptyTitle = emptyModel.getEmptyTitle();
                }
        }
        if ((dirtyFlags & 0x3l) != 0) {
                // The image resource goes through ImageBindings and the title through
                // TextViewBindingAdapter.setText.
                ImageBindings.bindImageResource(this.ivImage, imageRes);
                TextViewBindingAdapter.setText(this.tvRetry, emptyTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): emptyModel
        flag 1 (0x2L): null
    flag mapping end*/
}
