/*
 * Success and error hooks for loading.
 */
package com.isseiaoki.simplecropview.callback;

/**
 * Stand-in for SimpleCropView's load callback (com.isseiaoki.simplecropview.callback.LoadCallback),
 * which no registry here serves.
 */
public interface LoadCallback {

    void onSuccess();

    void onError();
}
