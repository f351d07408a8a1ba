// Stand-in for RxLife (rxlife-rxjava3, not served on Maven Central): an Observable whose subscription observes on the
// main thread and is disposed when its lifecycle owner is destroyed or its View detached.
package com.rxjava.rxlife;

import android.view.View;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Each subscribe defers the upstream, observes it on the main thread, and disposes it when the
 * view detaches or the owner reaches ON_DESTROY, or at once if the owner is already destroyed;
 * when the stream ends, the listener is removed on the main thread.
 */
public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;
    private final View view;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner, View view) {
        this.upstream = upstream;
        this.owner = owner;
        this.view = view;
    }

    public Disposable subscribe() {
        return scoped().subscribe();
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return scoped().subscribe(onNext);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return scoped().subscribe(onNext, onError);
    }

    public void subscribe(Observer<? super T> observer) {
        scoped().subscribe(observer);
    }

    /** Each subscription binds itself to the scope at subscribe time and unbinds (on the main thread) when it ends. */
    private Observable<T> scoped() {
        return Observable.defer(() -> {
            Runnable[] unbind = {() -> { }};
            return upstream.observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> AndroidSchedulers.mainThread().scheduleDirect(() -> unbind[0].run()))
                    .doOnSubscribe(d -> unbind[0] = bind(d));
        });
    }

    private Runnable bind(Disposable d) {
        if (view != null) {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) { }
                @Override public void onViewDetachedFromWindow(View v) { d.dispose(); }
            };
            view.addOnAttachStateChangeListener(listener);
            return () -> view.removeOnAttachStateChangeListener(listener);
        }
        if (owner == null) return () -> { };
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            d.dispose();
            return () -> { };
        }
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) d.dispose();
        };
        lifecycle.addObserver(observer);
        return () -> lifecycle.removeObserver(observer);
    }
}
