/*
 * Generic callback with start, error message and typed success stages.
 */
package com.solmerio.cabdriver.listeners;

public interface L<T> {

    void onStart();
    void onError(String mensaje);
    void onSuccess(T object);
}
