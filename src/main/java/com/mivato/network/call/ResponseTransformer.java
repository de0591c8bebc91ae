package com.mivato.network.call;

/**
 * Thrown exceptions reach onFailure in enqueue and propagate out of execute.
 */
public interface ResponseTransformer<I, O> {
    O transform(I input) throws Exception;
}
