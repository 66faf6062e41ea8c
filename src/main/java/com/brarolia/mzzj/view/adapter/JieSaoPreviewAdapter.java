/*
 * Renders each Prize.TemplateBean block as one item_jiesao_preview row through RowAdapter, which
 * inflates the layout and calls bind for each position. bind sets the visibility of the text,
 * big-picture and small-picture views from the block's type and fills only the view it shows; taps
 * go through RowAdapter.click to the screen's listener.
 */
package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;

/**
 * A prize intro's blocks as the draw page shows them: text (type 1), a row of small pictures
 * (type 2, data "a|b|c"; a tap reports R.id.small_iv with "picture|block" positions), a big
 * picture (type 3; a tap reports R.id.big_iv with the block) or a contact account (types 4, 5).
 */
public class JieSaoPreviewAdapter extends RowAdapter<Prize.TemplateBean> {

    public JieSaoPreviewAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_jiesao_preview);
    }

    @Override
    protected void bind(View row, Prize.TemplateBean item, int position) {
        int type = item.getType();
        TextView textTv = row.findViewById(R.id.text_tv);
        ImageView bigIv = row.findViewById(R.id.big_iv);
        LinearLayout smallLl = row.findViewById(R.id.small_ll);
        // Text shows for every type except 2 and 3, so types 1, 4, 5 and any other value use
        // text_tv.
        textTv.setVisibility(type == 2 || type == 3 ? View.GONE : View.VISIBLE);
        bigIv.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        smallLl.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        // Recycled rows keep the small pictures of their last block, so they are cleared before
        // any rebuild.
        smallLl.removeAllViews();
        if (type == 3) {
            ImageLoader.getInstance().loadImage(bigIv, item.getData(), 0);
            click(bigIv, item);
        } else if (type == 2) {
            // The bar is escaped because a bare | would split between every character; "a|b|c"
            // yields three pictures that share the width equally (width 0, weight 1).
            String[] pictures = item.getData().split("\\|");
            for (int i = 0; i < pictures.length; i++) {
                ImageView smallIv = new ImageView(context);
                smallIv.setId(R.id.small_iv);
                smallIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(100), 1);
                params.rightMargin = DensityUtil.dp2px(4);
                smallLl.addView(smallIv, params);
                ImageLoader.getInstance().loadImage(smallIv, pictures[i], 0);
                click(smallIv, i + "|" + position);
            }
        } else {
            // Type 5 prefixes 发起人, type 4 联系方式, and any other type shows the data unchanged.
            textTv.setText(type == 4 || type == 5 ? (type == 5 ? "发起人: " : "联系方式: ") + item.getData() : item.getData());
        }
    }
}
