package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.view.adapter.RowAdapter;

import java.util.List;

/**
 * Prize intros, in two uses.
 * <ul>
 * <li>{@code (context, listener, isChoose, jieSaoId)}: the merchant's templates
 * (PrizeJieSaoManagerActivity), each row reporting R.id.jiesao_rl, see_tv, and outside choose
 * mode edit_tv, copy_tv and del_tv, with the PrizeJieSao; in choose mode the template
 * {@code jieSaoId} is ticked.</li>
 * <li>{@code (context, listener)}: the blocks of the template being edited
 * (AddPrizeJieSaoActivity), from the screen's own list (kept, not copied): text (1, typed into
 * the block), small pictures (2, their cells reporting "cell|block"), a big picture (3) or an
 * initiator's WeChat (4) or QQ (5) account; up, down (not on the first / last block) and delete
 * report the Integer position.</li>
 * </ul>
 */
public class PrizeJieSaoAdapter extends RowAdapter<PrizeJieSao> {
    private static final String[] TYPES = {"", "文字", "小图", "大图", "发起人微信号", "发起人QQ号"};
    private final boolean editing;
    private boolean isChoose;
    private String jieSaoId;

    public PrizeJieSaoAdapter(Context context, OnViewClickListener listener, boolean isChoose, String jieSaoId) {
        super(context, listener, R.layout.item_prize_jiesao);
        this.editing = false;
        this.isChoose = isChoose;
        this.jieSaoId = jieSaoId;
    }

    public PrizeJieSaoAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_jiesao_block);
        this.editing = true;
    }

    @Override
    public void setData(List<PrizeJieSao> list) {
        show(list);
    }

    @Override
    protected void bind(View row, PrizeJieSao item, int position) {
        if (editing) {
            bindBlock(row, item, position);
            return;
        }
        text(row, R.id.title_tv, item.getTitle());
        row.findViewById(R.id.check_iv).setVisibility(isChoose ? View.VISIBLE : View.GONE);
        ((ImageView) row.findViewById(R.id.check_iv)).setImageResource(TextUtils.equals(jieSaoId, item.getId())
                ? R.mipmap.red_check_p : R.mipmap.red_check_n);
        for (int id : new int[]{R.id.edit_tv, R.id.copy_tv, R.id.del_tv}) {
            row.findViewById(id).setVisibility(isChoose ? View.GONE : View.VISIBLE);
            click(row.findViewById(id), item);
        }
        click(row.findViewById(R.id.see_tv), item);
        click(row.findViewById(R.id.jiesao_rl), item);
    }

    private void bindBlock(View row, final PrizeJieSao item, int position) {
        int type = item.getType();
        text(row, R.id.type_tv, type > 0 && type < TYPES.length ? TYPES[type] : "");
        row.findViewById(R.id.up_iv).setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        row.findViewById(R.id.down_iv).setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        click(row.findViewById(R.id.up_iv), position);
        click(row.findViewById(R.id.down_iv), position);
        click(row.findViewById(R.id.del_iv), position);

        EditText textEt = row.findViewById(R.id.text_et);
        RecyclerView smallRv = row.findViewById(R.id.small_rv);
        ImageView bigIv = row.findViewById(R.id.big_iv);
        textEt.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        smallRv.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        bigIv.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.account_tv).setVisibility(type == 4 || type == 5 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            edit(row, R.id.text_et, item.getData(), item::setData);
        } else if (type == 2) {
            if (smallRv.getLayoutManager() == null) smallRv.setLayoutManager(new GridLayoutManager(context, 3));
            SmallImageAdapter images = new SmallImageAdapter(context, listener).inGroup(position, false);
            smallRv.setAdapter(images);
            images.setData(item.getFileList());
        } else if (type == 3) {
            if (item.getFile() != null) ImageLoader.getInstance().loadImage(bigIv, item.getFile(), 0);
            else ImageLoader.getInstance().loadImage(bigIv, item.getData(), 0);
        } else if (type == 4 || type == 5) {
            text(row, R.id.account_tv, item.getData());
        }
    }
}
