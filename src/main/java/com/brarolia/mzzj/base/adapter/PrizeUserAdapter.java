package com.brarolia.mzzj.base.adapter;

import android.content.Context;

import com.brarolia.mzzj.component.adapter.HitPrizeUserAdapter;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * All winners of one tier (HitPrizeActivity), in the rows of {@link HitPrizeUserAdapter}.
 */
public class PrizeUserAdapter extends HitPrizeUserAdapter {

    public PrizeUserAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
    }
}
