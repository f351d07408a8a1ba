// Stand-in for RxLife (rxlife-rxjava3, not served on Maven Central): binds an Observable to a lifecycle or a View
// and delivers its results on the main thread.
package com.rxjava.rxlife;

import android.view.View;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {}

    /** Disposed on the owner's ON_DESTROY; a null owner never disposes by itself. */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner, null);
    }

    /** Disposed when the view is detached from its window. */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(View view) {
        return upstream -> new ObservableLife<>(upstream, null, view);
    }
}
