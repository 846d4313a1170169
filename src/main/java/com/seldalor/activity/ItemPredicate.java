package com.seldalor.activity;

import io.reactivex.annotations.NonNull;

public interface ItemPredicate<T> {
    /**
     * Evaluates the predicate on the given input.
     * @param t the value
     * @return the result of the predicate
     * @throws Exception allowed to be thrown
     */
    boolean test(@NonNull T t) throws Exception;
}
