/*
 * Wraps HttpApi.bindLifeCycle in a FlowableTransformer, so a stream can apply it through compose.
 */
package net.cylalix.app.eyu.recast.flowable;

import net.cylalix.app.eyu.recast.module.api.HttpApi;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * Reusable stream steps: work on io, deliver on the main thread, and stop with the given
 * lifecycle provider (anything that is not one, including null, gets only the thread switch).
 */
public class Transformers {

    /**
     * The provider is captured once, and every stream composed through the returned transformer is
     * bound to that same provider.
     */
    public static <T> FlowableTransformer<T, T> schedulersBindLifeCycle(final Object provider) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return HttpApi.bindLifeCycle(provider, upstream);
            }
        };
    }
}
