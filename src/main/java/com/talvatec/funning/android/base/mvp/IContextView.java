package com.talvatec.funning.android.base.mvp;

import android.content.Context;

/**
 * The view's context. Declared in Java so that Kotlin callers may use either form, myContext or getMyContext().
 */
public interface IContextView {
    Context getMyContext();
}
