/*
 * Models a load outcome and offers accessors that read it by runtime type: success carries a
 * value, failure carries a throwable plus the last known value, and idle carries nothing.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic;

import kotlin.NoWhenBranchMatchedException;

/**
 * Represents the result of a data load operation: success, failure or idle.
 */
public abstract class LoadResult<T> {
    /**
     * A failure always throws its throwable even if it still holds a last value; idle, or success
     * with null, raises IllegalStateException.
     */
    public final T getOrThrow() {
        if (this instanceof FailureState) {
            throw LoadResult.<RuntimeException>sneakyThrow(((FailureState<T>) this).getThrowable());
        }
        T value = getOrNull();
        if (value == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public final T getOrNull() {
        if (this instanceof SuccessState) {
            return ((SuccessState<T>) this).getValue();
        } else if (this instanceof FailureState) {
            return ((FailureState<T>) this).getLastValue();
        } else if (this instanceof IdleState) {
            return null;
        } else {
            // Reached only by a subclass other than the three handled states.
            throw new NoWhenBranchMatchedException();
        }
    }

    @SuppressWarnings("unchecked")
    public final T successValueOrNull() {
        SuccessState<T> success = this instanceof SuccessState ? (SuccessState<T>) this : null;
        return success != null ? success.getValue() : null;
    }

    public Throwable exceptionOrNull() {
        FailureState<?> failure = this instanceof FailureState ? (FailureState<?>) this : null;
        return failure != null ? failure.getThrowable() : null;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so a checked throwable escapes without a throws clause;
        // the RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
