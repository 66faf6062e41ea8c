/*
 * Turns four presenter calls into many screen hooks: requestStarted, requestEnded,
 * requestSucceeded and requestFailed each call a fixed list of default no-op methods in order, so
 * a screen overrides only the hooks it uses. Which dispatcher calls a hook is set only by the
 * lists here, not by the hook's name, and some names exist twice with different parameters, each
 * overload belonging to a different dispatcher. No state is kept; every call passes straight
 * through.
 */
package com.brarolia.mzzj.view.base;

/**
 * The view a presenter reports to, by the tag it was made with: a request starts, ends, succeeds
 * with the typed result, or fails with the server's code and message.
 * <p>
 * Presenters call the four {@code request*} methods. Screens override whichever of the names
 * below their code uses for these four moments; each name is called from one place, so every
 * override runs.
 */
public interface MvpView {

    /**
     * Calls twenty hooks in order: nineteen with the tag, then onShowLoading() with none. They run
     * one after another on the caller's thread, so an exception thrown by one override stops the
     * rest of the list. onLoaded(tag) and onLoadSuccess(tag) run here, at the start, not after the
     * result.
     */
    default void requestStarted(String tag) {
        onRequestStart(tag);
        showLoading(tag);
        onLoadStart(tag);
        onStart(tag);
        onStartLoading(tag);
        onStartRequest(tag);
        onLoginStart(tag);
        onShowLoading(tag);
        onUploadStart(tag);
        onLoaded(tag);
        onStatus(tag);
        onTextReceived(tag);
        onStringResult(tag);
        onDataLoaded(tag);
        onTagChanged(tag);
        onHint(tag);
        onShareDone(tag);
        onUploadProgress(tag);
        onLoadSuccess(tag);
        onShowLoading();
    }

    /**
     * Calls thirty-one tag-only hooks, then onHideLoading() last. The tag-only onError, onFailure,
     * onLoadError and onUploadFailed belong here, not to requestFailed, whose overloads take the
     * code and message; a screen overriding onError(String) runs on every requestEnded and never
     * sees the failure details. onRefresh(String) is likewise a different method from a refresh
     * layout's onRefresh(RefreshLayout).
     */
    default void requestEnded(String tag) {
        onRequestEnd(tag);
        hideLoading(tag);
        onLoadEnd(tag);
        onFinish(tag);
        onLoadFinish(tag);
        onLoadFinished(tag);
        onLoadComplete(tag);
        onRequestFinish(tag);
        onRequestFinished(tag);
        onFinishRequest(tag);
        onLoginError(tag);
        onLoadError(tag);
        onError(tag);
        onRefresh(tag);
        onRefreshFinish(tag);
        onLoadMoreFinish(tag);
        onLoading(tag);
        onEnd(tag);
        onComplete(tag);
        onUploadEnd(tag);
        onLoadFailure(tag);
        onNotice(tag);
        onErrorReceived(tag);
        onErrorString(tag);
        onFailure(tag);
        onCancel(tag);
        onDataEmpty(tag);
        onShareFail(tag);
        onUploadCancel(tag);
        onUploadFailed(tag);
        onTokenReceived(tag);
        onHideLoading();
    }

    /**
     * Passes the same data object to all twenty hooks, so two overrides on one screen both receive
     * it, for example PagedListFragment's onRequestSuccess; data is typed Object, and each
     * override casts it to the type its tag carries.
     */
    default void requestSucceeded(String tag, Object data) {
        onRequestSuccess(tag, data);
        onSuccess(tag, data);
        onDataLoaded(tag, data);
        onResult(tag, data);
        onLoginSuccess(tag, data);
        onLoadSuccess(tag, data);
        onPublishSuccess(tag, data);
        onSubmitSuccess(tag, data);
        onUploadSuccess(tag, data);
        onObjectReceived(tag, data);
        onObjectResult(tag, data);
        onActionResult(tag, data);
        onDataReceived(tag, data);
        onBgLoaded(tag, data);
        onCallback(tag, data);
        onEvent(tag, data);
        onLogoutSuccess(tag, data);
        onPresenterResult(tag, data);
        onResponse(tag, data);
        returnPrizeIds(tag, data);
    }

    /**
     * Calls twenty hooks with tag, code and msg. onEvent and onResult exist both here, with three
     * strings, and in requestSucceeded, with a tag and an Object; Java picks the overload by the
     * argument count, so overriding one never catches the other.
     */
    default void requestFailed(String tag, String code, String msg) {
        onRequestError(tag, code, msg);
        onError(tag, code, msg);
        onFailure(tag, code, msg);
        onRequestFailed(tag, code, msg);
        onRequestFail(tag, code, msg);
        onLoginFailed(tag, code, msg);
        onLoadFailed(tag, code, msg);
        onLoadError(tag, code, msg);
        onPublishFailed(tag, code, msg);
        onUploadError(tag, code, msg);
        onUploadFailed(tag, code, msg);
        onErrorMessage(tag, code, msg);
        onCheckFail(tag, code, msg);
        onEvent(tag, code, msg);
        onShowMessage(tag, code, msg);
        onShareError(tag, code, msg);
        onThreeStrings(tag, code, msg);
        onTripleTextReceived(tag, code, msg);
        showDialogMessage(tag, code, msg);
        onResult(tag, code, msg);
    }

    /**
     * Start hooks: each default does nothing, so one a screen leaves alone costs only an empty
     * call.
     */
    default void onRequestStart(String tag) {
    }

    default void showLoading(String tag) {
    }

    default void onLoadStart(String tag) {
    }

    default void onStart(String tag) {
    }

    default void onStartLoading(String tag) {
    }

    default void onStartRequest(String tag) {
    }

    default void onLoginStart(String tag) {
    }

    default void onShowLoading(String tag) {
    }

    default void onUploadStart(String tag) {
    }

    default void onLoaded(String tag) {
    }

    default void onStatus(String tag) {
    }

    default void onTextReceived(String tag) {
    }

    default void onStringResult(String tag) {
    }

    default void onDataLoaded(String tag) {
    }

    default void onTagChanged(String tag) {
    }

    default void onHint(String tag) {
    }

    default void onShareDone(String tag) {
    }

    default void onUploadProgress(String tag) {
    }

    default void onLoadSuccess(String tag) {
    }

    /**
     * End hooks, all empty by default and called only from requestEnded.
     */
    default void onRequestEnd(String tag) {
    }

    default void hideLoading(String tag) {
    }

    default void onLoadEnd(String tag) {
    }

    default void onFinish(String tag) {
    }

    default void onLoadFinish(String tag) {
    }

    default void onLoadFinished(String tag) {
    }

    default void onLoadComplete(String tag) {
    }

    default void onRequestFinish(String tag) {
    }

    default void onRequestFinished(String tag) {
    }

    default void onFinishRequest(String tag) {
    }

    default void onLoginError(String tag) {
    }

    default void onLoadError(String tag) {
    }

    default void onError(String tag) {
    }

    default void onRefresh(String tag) {
    }

    default void onRefreshFinish(String tag) {
    }

    default void onLoadMoreFinish(String tag) {
    }

    default void onLoading(String tag) {
    }

    default void onEnd(String tag) {
    }

    default void onComplete(String tag) {
    }

    default void onUploadEnd(String tag) {
    }

    default void onLoadFailure(String tag) {
    }

    default void onNotice(String tag) {
    }

    default void onErrorReceived(String tag) {
    }

    default void onErrorString(String tag) {
    }

    default void onFailure(String tag) {
    }

    default void onCancel(String tag) {
    }

    default void onDataEmpty(String tag) {
    }

    default void onShareFail(String tag) {
    }

    default void onUploadCancel(String tag) {
    }

    default void onUploadFailed(String tag) {
    }

    default void onTokenReceived(String tag) {
    }

    /**
     * Success hooks; the defaults ignore data, so only overrides depend on its type.
     */
    default void onRequestSuccess(String tag, Object data) {
    }

    default void onSuccess(String tag, Object data) {
    }

    default void onDataLoaded(String tag, Object data) {
    }

    default void onResult(String tag, Object data) {
    }

    default void onLoginSuccess(String tag, Object data) {
    }

    default void onLoadSuccess(String tag, Object data) {
    }

    default void onPublishSuccess(String tag, Object data) {
    }

    default void onSubmitSuccess(String tag, Object data) {
    }

    default void onUploadSuccess(String tag, Object data) {
    }

    default void onObjectReceived(String tag, Object data) {
    }

    default void onObjectResult(String tag, Object data) {
    }

    default void onActionResult(String tag, Object data) {
    }

    default void onDataReceived(String tag, Object data) {
    }

    default void onBgLoaded(String tag, Object data) {
    }

    default void onCallback(String tag, Object data) {
    }

    default void onEvent(String tag, Object data) {
    }

    default void onLogoutSuccess(String tag, Object data) {
    }

    default void onPresenterResult(String tag, Object data) {
    }

    default void onResponse(String tag, Object data) {
    }

    default void returnPrizeIds(String tag, Object data) {
    }

    /**
     * Failure hooks; code and msg arrive exactly as passed to requestFailed.
     */
    default void onRequestError(String tag, String code, String msg) {
    }

    default void onError(String tag, String code, String msg) {
    }

    default void onFailure(String tag, String code, String msg) {
    }

    default void onRequestFailed(String tag, String code, String msg) {
    }

    default void onRequestFail(String tag, String code, String msg) {
    }

    default void onLoginFailed(String tag, String code, String msg) {
    }

    default void onLoadFailed(String tag, String code, String msg) {
    }

    default void onLoadError(String tag, String code, String msg) {
    }

    default void onPublishFailed(String tag, String code, String msg) {
    }

    default void onUploadError(String tag, String code, String msg) {
    }

    default void onUploadFailed(String tag, String code, String msg) {
    }

    default void onErrorMessage(String tag, String code, String msg) {
    }

    default void onCheckFail(String tag, String code, String msg) {
    }

    default void onEvent(String tag, String code, String msg) {
    }

    default void onShowMessage(String tag, String code, String msg) {
    }

    default void onShareError(String tag, String code, String msg) {
    }

    default void onThreeStrings(String tag, String code, String msg) {
    }

    default void onTripleTextReceived(String tag, String code, String msg) {
    }

    default void showDialogMessage(String tag, String code, String msg) {
    }

    default void onResult(String tag, String code, String msg) {
    }

    /**
     * No-argument pair called last by requestStarted and requestEnded, after all their tag hooks,
     * for screens that keep one loading state whatever the tag.
     */
    default void onShowLoading() {
    }

    default void onHideLoading() {
    }

    /**
     * None of the four dispatchers calls this; callers reach it directly.
     */
    default void onCountUpdated(int progress, int currentRetry) {
    }
}
