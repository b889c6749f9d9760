package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.base.AddressActionListener;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

/**
 * Shows a user's saved places, one row per OftenUseLocationItem, styled as home or company from
 * the location type, with an edit icon for stored entries. Taps on the row and on the edit icon
 * both go, with the bound item, to the AddressActionListener given at construction.
 */
public class UserAddressAdapter extends SingleTypeAdapter<OftenUseLocationItem> {
    /**
     * Set once in the constructor and used by both click handlers without a null check.
     */
    AddressActionListener mListener;

    public UserAddressAdapter(Activity activity, AddressActionListener listener) {
        super(activity);
        this.mListener = listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_item_address;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, OftenUseLocationItem model) {
        ImageView ivHomeBg = (ImageView) holder.findView(R.id.iv_home_bg);
        ImageView ivHome = (ImageView) holder.findView(R.id.iv_home);
        TextView tvHome = (TextView) holder.findView(R.id.tv_home);
        TextView tvHomeAddress = (TextView) holder.findView(R.id.tv_home_address);
        TextView tvDefault = (TextView) holder.findView(R.id.tv_default);
        ImageView ivAddressChange = (ImageView) holder.findView(R.id.iv_address_change);
        LinearLayout llHomeAndCompany = (LinearLayout) holder.findView(R.id.ll_home_and_company);
        // Type 1 shows the home label, name and icons, and type 2 shows the job label and company
        // icons. Any other type changes none of these views, so they keep whatever the layout or
        // an earlier binding of this holder set.
        switch (model.getLocationType()) {
            case 1:
                llHomeAndCompany.setVisibility(View.VISIBLE);
                tvDefault.setVisibility(View.GONE);
                tvHome.setVisibility(View.VISIBLE);
                tvHomeAddress.setVisibility(View.VISIBLE);
                tvHome.setText(getHostActivity().getString(R.string.bustrip_home));
                tvHomeAddress.setText(model.getLocationName());
                ivHome.setImageResource(R.drawable.bustrip_icon_home_user);
                ivHomeBg.setBackgroundResource(R.drawable.bustrip_icon_home_bg);
                break;
            case 2:
                llHomeAndCompany.setVisibility(View.VISIBLE);
                tvDefault.setVisibility(View.GONE);
                tvHome.setVisibility(View.VISIBLE);
                tvHomeAddress.setVisibility(View.VISIBLE);
                tvHome.setText(getHostActivity().getString(R.string.bustrip_job));
                tvHomeAddress.setText(model.getLocationName());
                ivHome.setImageResource(R.drawable.bustrip_icon_company_user);
                ivHomeBg.setBackgroundResource(R.drawable.bustrip_icon_company_bg);
                break;
            default:
                break;
        }

        // An id of -1 hides the edit icon, so for such an entry only the row tap remains; any
        // other id shows the icon.
        ivAddressChange.setVisibility(model.getId() != -1 ? View.VISIBLE : View.GONE);

        // The listener is attached even when the icon is hidden, but a GONE view receives no taps.
        ivAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onAddressChange(model);
            }
        });

        // Row taps go to onAddressItemClick, separately from the edit icon's handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onAddressItemClick(model);
            }
        });
    }
}
