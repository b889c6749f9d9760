/*
 * Binds one RecyclerView list that shows either saved transfer-history entries or route-plan
 * results, chosen by mAsHistory, with an optional header view before the rows and footer view
 * after them. Callers fill the data with setTransfers or setLinePlans and pick the mode with
 * setmAsHistory. None of these three calls refreshes the list, so the caller must notify the
 * adapter afterwards. getItemCount, getItemViewType and onBindViewHolder all shift positions by
 * one when a header is present. Tapping a history row reports its entry to the listener, and
 * tapping a plan row opens the plan detail screen through ARouter.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.callback.TransferHistoryListener;
import com.fenvolin.bustrip.database.PlanHistoryDatabase;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.otherbean.LinePlanBean;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class XiaomaLinePlanAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    //点击事件
    //接口控制
    TransferHistoryListener mTransferOnCliclListener;
    //历史记录列表
    List<TransferHistoryEntity> mTransfers;
    //结果
    private List<LinePlanBean> mLinePlans;
    //显示历史记录（否则显示结果列表）

    private boolean mAsHistory=true;

    /**
     * Values returned by getItemViewType. onCreateViewHolder uses them to return the stored header
     * or footer view instead of inflating a row.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是普通item
    /**
     * When set, these views add one position each: the header at position 0 and the footer at the
     * last position.
     */
    private View mHeaderView;
    private View mFooterView;

    Activity mContext;

    /**
     * Read only when a plan row is tapped, so the values from the latest setter calls go into the
     * detail screen.
     */
    String startStopName;
    String destStopName;

    /*
    ----构造方法------
     */
    public XiaomaLinePlanAdapter(Activity context) {
        this.mContext = context;
        // Both lists are created once and never replaced. The setters and clear methods change
        // their contents in place.
        mTransfers=new ArrayList<TransferHistoryEntity>();
        mLinePlans=new ArrayList<LinePlanBean>();
    }

    /*在后台线程中清空全部历史记录*/
    final void deleteAllHistory() {

        // Creates a new single-thread executor on each call so the database delete runs off the UI
        // thread. The rows already held in mTransfers stay until clearTransfers is called.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> PlanHistoryDatabase.getDatabase(mContext).transferHistoryDao().deleteAllTransferHistory());
    }

    /**
     * 当前列表个数
     *
     * @return
     */
    private int getCurrentListSize() {
        // Counts only data rows. getItemCount adds the header and footer on top of this.
        return mAsHistory ? mTransfers.size() : mLinePlans.size();
    }

    /**
     * Ignores the img source and always returns the way-indicator drawable. The bounds are set to
     * the drawable's own size so the icon appears inline at that size.
     */
    private Html.ImageGetter imageGetter = source -> {
        Drawable drawable = mContext.getDrawable(R.drawable.icon_way_indicator);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    };

    /**
     * 显示历史记录
     *
     * @param holder
     * @param i
     **/
    private void setHistoryTransferItemView(CommonViewHolder holder, final int i) {

        // Row views are recycled between modes, so each bind hides the plan part and shows the
        // history part explicitly.
        RelativeLayout lineSelf = (RelativeLayout) holder.findView(R.id.line_plan_tail);
        lineSelf.setVisibility(View.GONE);
        LinearLayout historyTail = (LinearLayout) holder.findView(R.id.linear_history);
        historyTail.setVisibility(View.VISIBLE);

        TextView start = (TextView) holder.findView(R.id.histroy_start);
        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.linear_history);
        if (mTransfers != null && mTransfers.size() > 0) {//这里防护一下
            // The block with the history-record title is shown only above the first history entry
            // and hidden on every other row.
            if (i == 0) {
                holder.findView(R.id.rl_history_record).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.rl_history_record).setVisibility(View.GONE);
            }
            linearLayout.setVisibility(View.VISIBLE);
            TransferHistoryEntity bean = mTransfers.get(i);
            // Joins start and end with an inline icon. For example, "A" and "B" give "A <img
            // src=''></img> B", which renders as A, the icon, then B.
            String text = bean.getStartPosition() + " <img src=''></img> " + bean.getEndPosition();
            // The match is at index 0 only when the start text is empty. Cutting 20 characters
            // removes the leading space, the 19-character tag and the space after it, leaving just
            // the end name.
            if (text.indexOf(" <img src=''></img>") == 0) {
                /*起点为空时去掉开头的图标*/
                text = text.substring(20, text.length());
            }
            // Passes imageGetter so the img tag is drawn as the indicator icon.
            start.setText(Html.fromHtml(text, imageGetter, null));

            /*点击删除一条历史记录*/
            holder.findView(R.id.iv_delete).setOnClickListener(v -> {
                // Removes the entry from this adapter's list only, then redraws every row so the
                // positions captured in the click handlers match the list again.
                mTransfers.remove(bean);
                notifyDataSetChanged();
            });
        }

        // i is fixed when the row is bound. The entry is looked up from mTransfers when the row is
        // tapped.
        historyTail.setOnClickListener(v -> mTransferOnCliclListener.onTransferSelected(mTransfers.get(i)));
    }

    /**
     * 显示路径规划
     *
     * @param holder
     * @param i
     */
    private void setLinePlanItemView(CommonViewHolder holder, final int i) {

        //历史记录
        LinearLayout historyTail = (LinearLayout) holder.findView(R.id.linear_history);
        // Same mode switch as in the history view, done in reverse.
        historyTail.setVisibility(View.GONE);
        //路径规划
        RelativeLayout lineSelf = (RelativeLayout) holder.findView(R.id.line_plan_tail);
        lineSelf.setVisibility(View.VISIBLE);

        TextView discribleView = (TextView) holder.findView(R.id.discribleView);
        TextView distanceView = (TextView) holder.findView(R.id.distanceView);
        ImageView line_one_image = (ImageView) holder.findView(R.id.line_one_type);
        ImageView line_two_image = (ImageView) holder.findView(R.id.line_two_type);
        ImageView line_three_image = (ImageView) holder.findView(R.id.line_three_type);
        ImageView line_four_image = (ImageView) holder.findView(R.id.line_four_type);

        // The title may hold the same img markup as history rows, so it uses the same imageGetter.
        discribleView.setText(Html.fromHtml(mLinePlans.get(i).getTitle(), imageGetter, null));
        distanceView.setText(mLinePlans.get(i).getSubTitle());

        //根据rightTag显示方案标签
        if (!TextUtils.isEmpty(mLinePlans.get(i).getRightTag())) {
            String rightTag = mLinePlans.get(i).getRightTag();
            LinePlanBean linePlanBean = mLinePlans.get(i);
            // The tag is a dash-separated list of codes from 0 to 3. The strings are sorted, so
            // icons always come out in code order: "2-0" becomes ["0","2"], which puts the fastest
            // icon first and the fewest-transfers icon second.
            String[] result = rightTag.split("-");
            Arrays.sort(result);
            if (result != null && result.length > 0) {
                // Each length branch sets the visibility of all four slots, because a recycled row
                // may still show icons from an earlier plan.
                if (result.length == 1) {
                    line_one_image.setVisibility(View.VISIBLE);
                    line_two_image.setVisibility(View.GONE);
                    line_three_image.setVisibility(View.GONE);
                    line_four_image.setVisibility(View.GONE);
                    switch (result[0]) {
                        case "0":
                            line_one_image.setVisibility(View.VISIBLE);
                            line_one_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                            break;
                        case "1":
                            line_one_image.setVisibility(View.VISIBLE);
                            line_one_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                            break;
                        case "2":
                            line_one_image.setVisibility(View.VISIBLE);
                            line_one_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                            break;
                        case "3":
                            line_one_image.setVisibility(View.VISIBLE);
                            line_one_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                            break;
                    }
                } else if (result.length == 2) {
                    // From here on, each slot n shows the icon for the nth sorted code, using the
                    // same code-to-icon mapping as the single-tag switch.
                    line_one_image.setVisibility(View.VISIBLE);
                    line_two_image.setVisibility(View.VISIBLE);
                    line_three_image.setVisibility(View.GONE);
                    line_four_image.setVisibility(View.GONE);
                    if (result[0].equals("0")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[0].equals("1")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[0].equals("2")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[0].equals("3")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                    if (result[1].equals("0")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[1].equals("1")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[1].equals("2")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[1].equals("3")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                } else if (result.length == 3) {
                    line_one_image.setVisibility(View.VISIBLE);
                    line_two_image.setVisibility(View.VISIBLE);
                    line_three_image.setVisibility(View.VISIBLE);
                    line_four_image.setVisibility(View.GONE);
                    if (result[0].equals("0")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[0].equals("1")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[0].equals("2")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[0].equals("3")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                    if (result[1].equals("0")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[1].equals("1")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[1].equals("2")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[1].equals("3")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                    if (result[2].equals("0")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[2].equals("1")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[2].equals("2")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[2].equals("3")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                } else if (result.length == 4) {
                    line_one_image.setVisibility(View.VISIBLE);
                    line_two_image.setVisibility(View.VISIBLE);
                    line_three_image.setVisibility(View.VISIBLE);
                    line_four_image.setVisibility(View.VISIBLE);
                    if (result[0].equals("0")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[0].equals("1")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[0].equals("2")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[0].equals("3")) {
                        line_one_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                    if (result[1].equals("0")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[1].equals("1")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[1].equals("2")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[1].equals("3")) {
                        line_two_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                    if (result[2].equals("0")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[2].equals("1")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[2].equals("2")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[2].equals("3")) {
                        line_three_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                    if (result[3].equals("0")) {
                        line_four_image.setImageResource(R.drawable.bustrip_line_plan_fastest);
                    } else if (result[3].equals("1")) {
                        line_four_image.setImageResource(R.drawable.bustrip_line_plan_walk_least);
                    } else if (result[3].equals("2")) {
                        line_four_image.setImageResource(R.drawable.bustrip_line_plan_trans_least);
                    } else if (result[3].equals("3")) {
                        line_four_image.setImageResource(R.drawable.bustrip_line_plan_cost_least);
                    }
                }
            }
        } else {
            // With no tag, all four icon slots are hidden.
            line_one_image.setVisibility(View.GONE);
            line_two_image.setVisibility(View.GONE);
            line_three_image.setVisibility(View.GONE);
            line_four_image.setVisibility(View.GONE);
        }

        // Passes i, the plan's index in mLinePlans, so the detail screen can find the same plan.
        // It also passes the stop names stored at tap time.
        lineSelf.setOnClickListener(v -> ARouter.getInstance().build("/linePlan/LinePlanDetailActivity")
                .withInt("current_plan_index", i).withString("depart_name", startStopName)
                .withString("arrive_name", destStopName).navigation());
    }


    public boolean asHistory() {
        return mAsHistory;
    }

    /**
     * 清空换乘历史记录缓存
     */
    public void clearTransfers() {
        // Unlike the setters, both clear methods refresh the list immediately.
        mTransfers.clear();
        notifyDataSetChanged();
    }

    /**
     * 一键清空线路规划结果
     */
    public void clearLinePlan() {
        mLinePlans.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 3 data rows, the count is 3 with neither extra view, 4 with only a header or only a
        // footer, and 5 with both.
        if (mHeaderView == null && mFooterView == null) {
            return getCurrentListSize();
        } else if (mHeaderView == null && mFooterView != null) {
            return getCurrentListSize() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return getCurrentListSize() + 1;
        } else {
            return getCurrentListSize() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        // Position 0 is reported as a header only when a header view is set.
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // With a header, a footer and 3 rows, the count is 5, so position 4 is the footer and
        // positions 1 to 3 are normal rows.
        if (mFooterView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    public void removeFooterView() {
        if (mFooterView != null) {
            // The position is taken while mFooterView is still set, so getItemCount still includes
            // the footer and getItemCount() - 1 points at it. Nulling the field first would report
            // the wrong position.
            notifyItemRemoved(getItemCount() - 1);
            mFooterView = null;
        }
    }
    public void setDestStopName(String name){
        destStopName = name;
    }

    public void setFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
        // The field is set before notifying, so getItemCount already counts the footer and the
        // last index is where it was inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        // The header always takes position 0, so the insert is reported there.
        notifyItemInserted(0);
    }

    /**
     * 路径结果
     *
     * @param mlinePlans
     */
    public void setLinePlans(List<LinePlanBean> mlinePlans) {
        // Copies the items into the adapter's own list, so later changes to the caller's list do
        // not affect the rows shown. No notify is sent here.
        this.mLinePlans.clear();
        this.mLinePlans.addAll(new ArrayList<LinePlanBean>(mlinePlans));
    }

    public void setStartStopName(String name){
        startStopName = name;
    }

    /**
     * 换乘历史记录
     *
     * @param mTransfers
     */
    public void setTransfers(List<TransferHistoryEntity> mTransfers) {
        this.mTransfers.clear();
        this.mTransfers.addAll(new ArrayList<TransferHistoryEntity>(mTransfers));
    }

    /**
     * Switching modes changes getItemCount at once, so the caller should refresh the list right
     * after this call.
     */
    public void setmAsHistory(boolean mAsHistory) {
        this.mAsHistory = mAsHistory;
    }

    public void setmTransferOnCliclListener(TransferHistoryListener mTransferOnCliclListener) {
        this.mTransferOnCliclListener = mTransferOnCliclListener;
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Header and footer positions are skipped here, because their views arrive already filled
        // from onCreateViewHolder.
        int viewType = getItemViewType(position);
        /*TYPE_NORMAL类型说明是普通item，正常逻辑处理*/
        if (viewType == TYPE_NORMAL) {
            if (mAsHistory) {
                // History rows, like the plan rows below, subtract one only when a header is set.
                setHistoryTransferItemView(holder, mHeaderView != null ? position - 1 : position);
            } else {
                // Plan rows share the history layout, so the history-record title is hidden here
                // for every plan row.
                holder.findView(R.id.rl_history_record).setVisibility(View.GONE);
                if (mHeaderView != null){
                    setLinePlanItemView(holder, position - 1);
                } else {
                    setLinePlanItemView(holder, position);
                }
            }
        }
    }

    /**
     * 加载XML
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The stored header or footer view is returned as it is, so each can back only one holder
        // at a time.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new CommonViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new CommonViewHolder(mFooterView);
        }
        // Every normal row, history or plan, inflates the same layout. The two bind methods show
        // or hide its two parts.
        return new CommonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bustrip_item_line_plan, null));
    }
}
