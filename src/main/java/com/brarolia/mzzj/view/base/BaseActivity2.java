package com.brarolia.mzzj.view.base;

import com.brarolia.mzzj.common.base.BaseActivity;

/**
 * Base of the screens that talk to presenters; everything lives in {@link BaseActivity}, which
 * is itself the {@link MvpView} the presenters report to.
 */
public class BaseActivity2 extends BaseActivity {
}
