/*
 * Base for L with empty onStart and onError. Subclasses need only implement onSuccess.
 */
package com.solmerio.cabdriver.listeners;

public abstract class LL<T> implements L<T>{
    @Override
    public void onStart() {

    }

    @Override
    public void onError(String message) {

    }
}
