/*
 * Runs a piece of synchronous work on the RxJava io scheduler and hands its result to the Android
 * main thread. Callers either get a Flowable back (create with OnFlowableRun, createEmptyFlowable)
 * or pass an OnWork whose compute runs in the background and whose deliver receives the result.
 * The lifecycle overloads chain down to the four-argument version, which adds a BaseSubscriber
 * built with a context and loading text.
 */
package net.cylalix.app.eyu.recast.flowable;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.utils.ToastUtil;

public class FlowableCreator {

    public interface OnFlowableRun<T> {
        T run();
    }

    /**
     * compute runs off the main thread and deliver runs on it; the default handleError shows a
     * network toast and is called only by the lifecycle-bound overloads.
     */
    public abstract static class OnWork<T> {
        public abstract T compute();

        public void handleError(Throwable throwable) {
            ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
        }

        public abstract void deliver(T t);
    }

    /**
     * The returned Flowable is cold, so run executes once for each subscription and not before.
     */
    public static <T> Flowable<T> create(final OnFlowableRun<T> flowableRun) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                T result = flowableRun.run();
                // RxJava 2 rejects null items, so a null result is turned into an error; the
                // following onComplete is ignored by the emitter after that error.
                if (result != null) {
                    e.onNext(result);
                } else {
                    e.onError(new Throwable("result is null"));
                }
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static <T> void create(final OnWork<T> work) {

        Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                // An exception from compute escapes subscribe and reaches onError through
                // Flowable.create, and a null result makes onNext signal a NullPointerException.
                T result = work.compute();
                e.onNext(result);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<T>() {
                    @Override
                    public void doOnNext(T t) {
                        work.deliver(t);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After an error, deliver receives null, so deliver implementations must
                        // treat null as failure.
                        super.onError(t);
                        work.deliver(null);
                    }
                });
    }


    public static <T> void create(LifecycleProvider provider, final OnWork<T> work) {
        // Passes a null context down the overload chain.
        create(provider, null, work);
    }

    public static <T> void create(LifecycleProvider provider, Context context, final OnWork<T> work) {
        create(provider, "", context, work);
    }

    public static <T> void create(LifecycleProvider provider, String loadText, Context context, final OnWork<T> work) {
        Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) {
                // A thrown exception or a null result ends in handleError instead of deliver; the
                // finally onComplete has no effect after an error.
                try {
                    T result = work.compute();
                    e.onNext(result);
                } catch (Exception ex) {
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR)
                .compose(Transformers.schedulersBindLifeCycle(provider))
                .subscribe(new BaseSubscriber<T>(context, loadText) {
                    @Override
                    public void doOnNext(T t) {
                        work.deliver(t);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        work.handleError(t);
                    }
                });
    }


    /**
     * Completes right away without emitting anything.
     */
    public static <T> Flowable<T> createEmptyFlowable() {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
