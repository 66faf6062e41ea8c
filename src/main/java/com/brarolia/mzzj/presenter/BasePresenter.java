package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.http.ApiException;
import com.brarolia.mzzj.http.HttpClient;
import com.brarolia.mzzj.http.ResponseTransformer;
import com.brarolia.mzzj.view.base.MvpView;
import com.fasterxml.jackson.databind.JavaType;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Base of the presenters: sends one request to the backend and reports it to the view under the
 * presenter's tag (start, then success with the typed result or failure with code and message,
 * then end). A view with a lifecycle stops hearing once it is destroyed.
 */
public class BasePresenter {
    protected final String tag;
    protected final MvpView view;

    public BasePresenter(String tag, MvpView view) {
        this.tag = tag;
        this.view = view;
    }

    protected static JavaType type(Type type) {
        return HttpClient.MAPPER.getTypeFactory().constructType(type);
    }

    protected static JavaType listOf(Class<?> type) {
        return HttpClient.MAPPER.getTypeFactory().constructCollectionType(List.class, type);
    }

    protected static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Posts params to path and reports the data, read as resultType, to the view. */
    protected void send(String path, Map<String, ?> params, JavaType resultType) {
        send(path, params, resultType, null);
    }

    /**
     * As {@link #send(String, Map, JavaType)}; onResult, when given, sees the result first
     * (a presenter that keeps what it got).
     */
    @SuppressWarnings("unchecked")
    protected void send(String path, Map<String, ?> params, JavaType resultType, ResultHook onResult) {
        Observable<HttpClient.Result> request = HttpClient.post(path, params, resultType)
                .compose(new ResponseTransformer<>());
        if (view instanceof LifecycleProvider) {
            request = request.compose(((LifecycleProvider<Object>) view).bindToLifecycle());
        }
        view.requestStarted(tag);
        request.subscribe(result -> {
            if (onResult != null) onResult.accept(result.data);
            view.requestSucceeded(tag, result.data);
            view.requestEnded(tag);
        }, error -> {
            String code = error instanceof ApiException ? ((ApiException) error).getCode() : "-1";
            String msg = error instanceof ApiException ? error.getMessage() : "请求失败";
            view.requestFailed(tag, code, msg);
            view.requestEnded(tag);
        });
    }

    /** A presenter's own use of a result before the view gets it. */
    public interface ResultHook {
        void accept(Object data);
    }
}
