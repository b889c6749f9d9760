/*
 * A lazily loaded fragment that shows the article list from ArticleListPresenterImpl in a
 * RecyclerView inside a SmartRefreshLayout, acting as that presenter's PagedListView. initViews
 * wires the views and maps pull-to-refresh and load more to action codes 2 and 3. It then starts
 * the first load with action 1, and the presenter answers through showPage, finishRefresh and
 * finishLoadMore. The camera and scan buttons open other screens only after a permission dialog
 * grants access, and the camera button also requires login.
 */
package com.fenvolin.buscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.activity.SubmitArticleActivity;
import com.fenvolin.buscircle.adapter.BusCircleAdapter2;
import com.fenvolin.buscircle.contract.ArticleListPresenter;
import com.fenvolin.buscircle.contract.PagedListView;
import com.fenvolin.buscircle.presenter.ArticleListPresenterImpl;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.costom.CustomScanActivity;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.PermissionCallback;
import com.fenvolin.common.utils.PrivacyDialogUtil;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class BusCircleFragment extends BaseLazyFragment<ArticleListPresenter> implements PagedListView {

    /**
     * A spacer whose height is set to the status bar height in initViews.
     */
    private View placeholderView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BusCircleAdapter2 adapter;
    /**
     * Shown in place of the list when a replacing page is empty.
     */
    private LinearLayout emptyView;

    /**
     * Scan shares the placeholder handler, opening CustomScanActivity after the permission flow.
     */
    private void onScanClick() {
        onPlaceholderClick();
    }

    private void onPlaceholderClick() {
        openAfterPermission(R.string.privacy_storage_camera_scan, "bus_circle_camera", CustomScanActivity.class);
    }

    private void onCameraClick() {
        openAfterPermission(R.string.privacy_storage_bus_circle, "bus_circle_photo", SubmitArticleActivity.class);
    }

    /** Opens the screen once the user grants the feature's permission, as BusCircleActivity's same buttons do. */
    private void openAfterPermission(int reason, String feature, Class<?> screen) {
        // The screen starts only from onGranted, whatever allGranted says. Denial and cancel do
        // nothing, so the user stays on this fragment. reason is the string resource shown in the
        // dialog, and feature is passed to PrivacyDialogUtil unchanged.
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", getString(reason), feature, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                startActivity(new Intent(hostActivity(), screen));
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean shouldRetry) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // initViews calls presenter.loadPage(1), so the presenter must be assigned here before the
        // views are set up.
        presenter = new ArticleListPresenterImpl(this);
    }

    @Override
    public void showPage(List<BusCircleArticleItem> list, boolean append) {
        // For load more, the old item count is the position of the first new row. With 20 rows
        // showing and 20 new items, an insert of 20 rows starting at position 20 is reported, and
        // existing rows are left untouched.
        if (append) {
            int startIndex = adapter.getItemCount();
            adapter.addItems(list);
            adapter.notifyItemRangeInserted(startIndex, list.size());
        } else {
            // A replacing page swaps the whole data set and shows the adapter footer. The empty
            // view and the list flip visibility together, so exactly one of them is visible.
            boolean isEmpty = list == null || list.isEmpty();

            adapter.setData(list);
            adapter.setShowFooter(true);

            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.iv_camera).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Publishing needs a login; a logged-out user is sent to login instead of the
                // permission dialog.
                if (UserManager.isLoggedIn()) {
                    onCameraClick();
                } else {
                    AppNavigator.login();
                }
            }
        });
        view.findViewById(R.id.iv_scan).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onScanClick();
            }
        });

        refreshLayout = view.findViewById(R.id.srl_bus_circle);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load more has to be enabled for onLoadMore to be called when the user pulls up.
        refreshLayout.setEnableLoadMore(true);
        // action codes: 1 initial load, 2 pull-to-refresh, 3 load more
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadPage(3);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadPage(2);
            }
        });

        recyclerView = view.findViewById(R.id.rv_bus_circle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BusCircleAdapter2(this);
        recyclerView.setAdapter(adapter);
        // The empty-state layout that showPage toggles against the list.
        emptyView = view.findViewById(R.id.srl_bus_circle_default);

        // The first load runs only after refreshLayout, the adapter and emptyView exist, because
        // the presenter's callbacks use all three.
        presenter.loadPage(1);

        placeholderView = view.findViewById(R.id.v_placeholder);
        // Resizes the top spacer to the status bar height returned by getStatusBarHeight.
        ViewGroup.LayoutParams layoutParams = placeholderView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        placeholderView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscircle_fragment_bus_circle_new;
    }

}
