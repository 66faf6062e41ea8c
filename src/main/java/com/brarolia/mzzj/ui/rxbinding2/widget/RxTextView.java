package com.brarolia.mzzj.ui.rxbinding2.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observable;

/**
 * Text change streams of a TextView, as RxBinding's {@code RxTextView} gives them.
 */
public final class RxTextView {

    private RxTextView() {
    }

    /**
     * Emits the view's current text on subscribe, then the text after each change. Disposing
     * removes the watcher. Subscribe on the main thread.
     */
    public static Observable<CharSequence> textChanges(final TextView view) {
        return Observable.create(emitter -> {
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    emitter.onNext(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            view.addTextChangedListener(watcher);
            emitter.setCancellable(() -> view.removeTextChangedListener(watcher));
            emitter.onNext(view.getText());
        });
    }
}
