/*
 * Collects a favourite-folder name and hands it to CollectPacketEditPresenter, which reports back
 * through onSuccess or onError because the dialog is its MvpView. Saving trims the text and stops
 * with a hint toast when the name is empty. When editing it sends the packet's id; when creating
 * it sends null. The dialog closes only on success.
 */
package com.brarolia.mzzj.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.CollectPacket;
import com.brarolia.mzzj.presenter.CollectPacketEditPresenter;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.MvpView;
import com.brarolia.mzzj.view.dialog.DialogWindow;

/**
 * Names a new favourite folder, or renames {@code packet} when {@code isEdit}. Once the server
 * has it, it closes and posts RxBus 35 (the favourites screens reload).
 */
public class CollectPacketEditDialog extends Dialog implements MvpView {
    private final boolean isEdit;
    private final CollectPacket packet;
    private final EditText nameEt;
    /**
     * Built in the field initializer, before the constructor body runs, with this dialog as the
     * view that gets the result.
     */
    private final CollectPacketEditPresenter presenter = new CollectPacketEditPresenter("CollectPacketEditPresenter", this);

    public CollectPacketEditDialog(Context context, boolean isEdit, CollectPacket packet) {
        super(context);
        this.isEdit = isEdit;
        this.packet = packet;
        DialogWindow.setup(this, R.layout.dialog_collect_packet_edit, false);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);

        ((TextView) findViewById(R.id.common_title)).setText(isEdit ? R.string.collect_packet_rename : R.string.collect_packet_new);
        nameEt = findViewById(R.id.collect_packet_name_et);
        // packet is read only when isEdit is true, both here and in save(), so creating never
        // touches it.
        if (isEdit) nameEt.setText(packet.getName());
        findViewById(R.id.common_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.common_ok).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getContext().getString(R.string.collect_packet_name_hint));
            return;
        }
        presenter.save(isEdit ? packet.getId() : null, name);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onSuccess(String tag, Object data) {
        dismiss();
        // Only the code carries meaning here; the payload is an empty string.
        RxBus.getDefault().post(35, "");
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // The dialog stays open, so the name can be corrected and saved again.
        ToastUtils.show(msg);
    }
}
