package com.brarolia.mzzj.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.AddressBean;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * The user's delivery addresses, the default one marked. A tap reports R.id.rl, the "more" icon
 * R.id.address_more_iv, both with the address.
 */
public class AddressAdapter extends RowAdapter<AddressBean> {

    public AddressAdapter(Activity activity, OnViewClickListener listener) {
        super(activity, listener, R.layout.item_address);
    }

    @Override
    protected void bind(View row, AddressBean item, int position) {
        text(row, R.id.name_tv, item.getName() + "  " + item.getPhone());
        text(row, R.id.address_tv, item.getArea() + " " + item.getAddress());
        row.findViewById(R.id.default_tv).setVisibility(TextUtils.equals(item.getIs_default(), "1") ? View.VISIBLE : View.GONE);
        click(row.findViewById(R.id.rl), item);
        click(row.findViewById(R.id.address_more_iv), item);
    }
}
