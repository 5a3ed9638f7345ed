// Stand-in for the publisher's SDK (not rebuilt): a result callback.
package com.leiting.sdk.callback;

public interface Callable<T> {
    void call(T result);
}
