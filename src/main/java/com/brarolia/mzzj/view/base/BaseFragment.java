/*
 * Gives fragments a fixed setup order and an RxJava lifecycle: onCreateView inflates the
 * subclass's layout, onViewCreated emits CREATE_VIEW and then runs initView, initData and
 * initListener in that order, and onDestroy emits DESTROY, which ends every stream composed with
 * bindToLifecycle.
 */
package com.brarolia.mzzj.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarolia.mzzj.listener.OnViewClickListener;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's fragments: inflates {@link #getLayoutId()}, then runs initView, initData and
 * initListener; routes ClickUtils clicks to onClick(View, Object) and presenter reports as
 * {@link MvpView} names them. Streams bound to it end when it is destroyed.
 */
public class BaseFragment extends Fragment implements MvpView, OnViewClickListener, LifecycleProvider<FragmentEvent> {
    /**
     * A BehaviorSubject hands each new subscriber the latest event, so a stream subscribed after
     * CREATE_VIEW still learns where the fragment is.
     */
    private final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycle.onNext(FragmentEvent.CREATE_VIEW);
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        // Emitted before super.onDestroy, so streams bound with bindToLifecycle stop before the
        // base Fragment runs its own teardown.
        lifecycle.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * Subclasses override this with a real layout resource; 0 names no layout, and onCreateView
     * inflates whatever this returns.
     */
    protected int getLayoutId() {
        return 0;
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Forwards unchanged to onClick, the hook subclasses override, so a subclass handles all
     * routed clicks in one method.
     */
    @Override
    public void onViewClick(View v, Object data) {
        onClick(v, data);
    }

    public void onClick(View v, Object data) {
    }

    @NonNull
    @Override
    public Observable<FragmentEvent> lifecycle() {
        // hide() returns a view of the subject that cannot be pushed into, so only this class
        // emits events.
        return lifecycle.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }
}
