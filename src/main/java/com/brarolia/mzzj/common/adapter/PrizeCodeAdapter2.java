package com.brarolia.mzzj.common.adapter;

import android.content.Context;

import com.brarolia.mzzj.component.adapter.PrizeCodeAdapter;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * All of the user's codes in a draw (MyPrizeCodeActivity), in the cells of {@link PrizeCodeAdapter}.
 */
public class PrizeCodeAdapter2 extends PrizeCodeAdapter {

    public PrizeCodeAdapter2(Context context, OnViewClickListener listener) {
        super(context, listener);
    }
}
