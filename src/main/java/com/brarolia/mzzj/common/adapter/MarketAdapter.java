package com.brarolia.mzzj.common.adapter;

import android.content.Context;

import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * The market directions a shop can choose (ChoiceShopSettingActivity): the rows of
 * {@link SellServiceAdapter}, one name a row, the shop's current one ticked. A tap on a row
 * reports R.id.rl with the row's name.
 */
public class MarketAdapter extends SellServiceAdapter {
    public MarketAdapter(Context context, OnViewClickListener listener, String current) {
        super(context, listener, current);
    }
}
