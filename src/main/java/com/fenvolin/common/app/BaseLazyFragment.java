/*
 * Base fragment that inflates a subclass layout, runs the initPresenter and initData hooks in
 * onCreate and initViews in onViewCreated, and tracks whether the user can actually see it. That
 * visibility is worked out from setUserVisibleHint, hidden state, resume/pause and the parent's
 * state, and kept in userVisible. Each change goes through dispatchUserVisibleHint, which calls
 * onVisible or onInvisible and passes the change on to child BaseLazyFragments. The first visible
 * transition after a view is created triggers lazyLoad. It also supplies a lazily created loading
 * dialog and a cached status bar height.
 */
package com.fenvolin.common.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.fenvolin.common.costom.LoadingDialog;

import java.util.List;

/**
 * Fragment基类
 *
 */

public abstract class BaseLazyFragment<T extends ViewTag> extends RxFragment implements IBaseView {
    /**
     * Created on the first showLoading and reused afterwards; dismissLoading does nothing until
     * then.
     */
    private LoadingDialog loadingDialog;
    /**
     * 缓存的 StatusBar 高度
     */
    private int statusBarHeight = 0;
    /**
     * Not set in this class; initPresenter is the hook that runs before initData in onCreate.
     */
    protected T presenter;
    /**
     * Guards setUserVisibleHint, which can arrive before the view exists, so visibility is never
     * dispatched before initViews has run.
     */
    private boolean viewCreated = false;

    @Override
    public <T> LifecycleTransformer<T> lifecycleProvider() {
        // Satisfies IBaseView with RxFragment's lifecycle-bound transformer.
        return bindToLifecycle();
    }

    @Override
    public Activity hostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        // Double-checked creation; requireActivity throws if the fragment is not attached to an
        // activity.
        if (loadingDialog == null) {
            synchronized (this) {
                if (loadingDialog == null) {
                    this.loadingDialog = new LoadingDialog(requireActivity());
                    // Lets a tap outside the dialog dismiss it.
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected int getStatusBarHeight() {
        // Zero means not looked up yet, so the lookup is repeated while ImmersionBar keeps
        // returning 0.
        if (statusBarHeight == 0) {
            statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        }
        return statusBarHeight;
    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before initData so initData can use it; both run before any
        // view exists.
        initPresenter();
        initData();
    }

    protected void initPresenter() {
    }

    protected void initData() {

    }

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before viewCreated is set, so no visibility callback can reach
        // uninitialized views.
        initViews(view, savedInstanceState);
        viewCreated = true;
    }

    /**
     * 当前Fragment是否可见
     */
    boolean userVisible = false;

    /**
     * isFirst is true only on the first visible transition since the view was created, so lazyLoad
     * runs once per view.
     */
    protected void onVisible(boolean isFirst) {
        if (isFirst) {
            lazyLoad();
        }
    }

    protected void lazyLoad() {

    }

    protected void onInvisible() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only real transitions are dispatched: a hint of true while already visible is ignored.
        if (viewCreated) {
            if (isVisibleToUser && !userVisible) {
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && userVisible) {
                dispatchUserVisibleHint(false);
            }
        }
    }

    /**
     * Reset in onDestroyView, so a recreated view gets lazyLoad again.
     */
    private boolean firstLoad = true;

    private void dispatchUserVisibleHint(boolean isVisible) {
        // A child cannot become visible while its parent is not, but hiding always passes.
        if (isVisible && !isParentVisible()) {
            return;
        }
        // Duplicate reports from resume, hint and hidden changes all funnel here and are dropped.
        if (userVisible == isVisible) {
            return;
        }
        // Set before children are notified, because each child's isParentVisible reads this flag.
        userVisible = isVisible;
        // When showing, the fragment gets onVisible before its children; when hiding, the children
        // go invisible first and onInvisible runs last.
        if (isVisible) {
            if (firstLoad) {
                firstLoad = false;
                onVisible(true);
            } else {
                onVisible(false);
            }
            dispatchChildVisibleState(true);
        } else {
            dispatchChildVisibleState(false);
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next view creation count as a first load.
        firstLoad = true;
    }

    private void dispatchChildVisibleState(boolean visible) {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            for (int i = 0; i < fragmentList.size(); i++) {
                // Only BaseLazyFragment children are notified, and hidden children or children
                // whose hint is false are skipped.
                if (fragmentList.get(i) instanceof BaseLazyFragment) {
                    if (fragmentList.get(i).isHidden()) {
                        continue;
                    }
                    if (!fragmentList.get(i).getUserVisibleHint()) {
                        continue;
                    }
                    ((BaseLazyFragment) fragmentList.get(i)).dispatchUserVisibleHint(visible);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the fragment counts as visible only if it is not hidden and its hint is true.
        if (!isHidden() && !userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    /**
     *  不支持Fragment的setUserVisibleHint()的暂停使用dispatchUserVisibleHint()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause hides a fragment that was visible with a true hint, which also hides its children.
        if (userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    /**
     * With no parent this returns true; a BaseLazyFragment parent answers with its tracked flag,
     * and any other parent with isVisible.
     */
    private boolean isParentVisible() {
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return true;
        }
        if (fragment instanceof BaseLazyFragment) {
            return ((BaseLazyFragment) fragment).userVisible;
        } else {
            return fragment.isVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding dispatches false and showing dispatches true, with the parent and duplicate
        // checks still applying.
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }
}
