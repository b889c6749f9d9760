/*
 * Hosts the bus-circle home screen: a banner of featured articles, a paged article list with
 * pull-to-refresh and load-more, and toolbar buttons for posting or scanning. initViews wires the
 * widgets, assigns listeners and asks the BusCirclePresenterImpl set in initPresenter for the
 * first data. Through the BusCircleListView methods implemented here, showList fills the banner,
 * showArticles fills or extends the list, and finishRefresh and finishLoadMore stop the
 * indicators. Posting needs a logged-in user and passes a storage-permission dialog before opening
 * SubmitArticleActivity. Scanning passes a camera-permission dialog before opening
 * CustomScanActivity.
 */
package com.fenvolin.buscircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.adapter.BusCircleAdapter;
import com.fenvolin.buscircle.contract.BusCircleListView;
import com.fenvolin.buscircle.contract.BusCirclePresenter;
import com.fenvolin.buscircle.presenter.BusCirclePresenterImpl;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.costom.CustomScanActivity;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.PermissionCallback;
import com.fenvolin.common.utils.PrivacyDialogUtil;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BusCircleActivity extends BaseActivity<BusCirclePresenter> implements BusCircleListView {
    /**
     * Kept as a field so finishRefresh and finishLoadMore can stop the header and footer
     * animations that the listener set in initViews has started.
     */
    private SmartRefreshLayout refreshLayout;
    private BusCircleAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Spacer sized to the status bar height in initViews, since this screen turns off the base
     * title bar in showTitleBar.
     */
    private View placeholderView;
    private ImageView emptyBanner;
    private Banner banner;

    @Override
    protected int getLayoutId() {
        return R.layout.buscircle_activity_bus_circle;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // initViews calls presenter methods directly, so it depends on this field having been
        // assigned before it runs.
        presenter = new BusCirclePresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                BusCircleActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.iv_camera).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only logged-in users reach the permission dialog and the submit screen; everyone
                // else is sent to login instead.
                if (UserManager.isLoggedIn()) {
                    requestStoragePermission();
                } else {
                    AppNavigator.login();
                }
            }
        });

        findViewById(R.id.iv_scan).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the camera button above, scanning has no login check.
                requestScanPermission();
            }
        });

        //Initialize the SmartRefreshLayout
        refreshLayout = findViewById(R.id.srl_bus_circle);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        //Set up the RefreshLayout
        refreshLayout.setEnableLoadMore(true);
        // Pull-down refresh and pull-up load-more both go to the presenter. The indicators keep
        // spinning until finishRefresh or finishLoadMore is called on this activity.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //The refresh
                presenter.loadPage(2);
                // Together with the loadPage call before it, this repeats the pair of calls made
                // at the end of initViews, with loadPage given 2 instead of 1.
                presenter.initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //Loading more
                presenter.loadPage(3);
            }
        });

        /**Initialize the RecyclerView, set the linear layout manager, and add adapters**/
        recyclerView = findViewById(R.id.rv_bus_circle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BusCircleAdapter(this);
        recyclerView.setAdapter(adapter);

        emptyLayout = findViewById(R.id.srl_bus_circle_default);
        banner = findViewById(R.id.iv_banner);
        emptyBanner = findViewById(R.id.iv_empty_banner);

        // The first load runs only after the adapter, emptyLayout, banner and emptyBanner are
        // assigned, so the view methods find them set whenever they run.
        presenter.loadPage(1);
        presenter.initData();

        // Dynamically adjusts the height of the placeholder view based on the status bar height and sets it back to the LayoutParams
        ViewGroup.LayoutParams layoutParams = (placeholderView = findViewById(R.id.v_placeholder)).getLayoutParams();
        // For example, a 24 px status bar makes the spacer 24 px tall, so the content starts below
        // the status bar.
        layoutParams.height = getStatusBarHeight();
        placeholderView.setLayoutParams(layoutParams);
    }

    /**
     * Delegates unchanged to requestCameraPermission; the scan path has no other step.
     */
    private void requestScanPermission() {
        requestCameraPermission();
    }

    /**
     * Request storage permission
     */
    private void requestStoragePermission() {
        // Only onGranted acts, and it starts SubmitArticleActivity without checking allGranted.
        // Denial and cancel leave the user on this screen with nothing else done.
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", getString(R.string.privacy_storage_bus_circle), "bus_circle_photo", new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                startActivity(new Intent(hostActivity(), SubmitArticleActivity.class));
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean shouldRetry) {
                // 不额外处理
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Request camera permission (for scanning)
     */
    private void requestCameraPermission() {
        // Same flow as requestStoragePermission, but with the camera-scan explanation string and
        // its own key. onGranted opens CustomScanActivity instead.
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", getString(R.string.privacy_storage_camera_scan), "bus_circle_camera", new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                startActivity(new Intent(hostActivity(), CustomScanActivity.class));
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean shouldRetry) {
                // 不额外处理
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void showList(List<BusCircleArticleItem> data) {
        final List<BusCircleArticleItem> articles = data;
        // A null or empty list shows the fallback image and makes the banner INVISIBLE rather than
        // GONE, so it keeps its layout space.
        if (articles != null && articles.size() != 0) {
            banner.setVisibility(View.VISIBLE);
            emptyBanner.setVisibility(View.GONE);

            // Each banner page receives one article object and loads that article's banner URL
            // into the page image. It passes a corner value of 10 and the same top drawable twice
            // as fallback.
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object o, ImageView imageView) {
                    GlideUtils.loadRounded(hostActivity(), ((BusCircleArticleItem) o).getBannerImageUrl(), imageView, 10, R.drawable.buscircle_img_buscircle_top, R.drawable.buscircle_img_buscircle_top);

                }
            });
            banner.setImages(articles);

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position indexes the same list handed to setImages, so the tapped
                    // article is the one shown. The cast relies on the list items being
                    // ModeConfigBlock instances at runtime.
                    AppNavigator.openModeBlock((ModeConfigBlock) articles.get(position));
                }
            });

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // start() comes last, so the banner begins with the loader, images and listeners set
            // above.
            banner.start();
        } else {
            emptyBanner.setVisibility(View.VISIBLE);
            banner.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void showArticles(List<BusCircleArticleItem> list, boolean append) {
        if (append) {
            //Loading more scene
            int startPos = adapter.getItemCount();
            adapter.addItems(list);
            adapter.notifyItemRangeInserted(startPos, list.size());
        } else {
            //Refresh scene
            boolean isEmpty = (list == null || list.isEmpty());
            // Refresh replaces the whole list. The empty layout and the RecyclerView are toggled
            // as a pair, so exactly one of them is visible.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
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
    protected boolean showTitleBar() {
        // Returning false hides the base title bar, which is why initViews sizes v_placeholder to
        // the status bar.
        return false;
    }
}
