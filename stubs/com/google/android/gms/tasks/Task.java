/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task), with only the members
 * the app calls plus setResult, which the stand-ins that hand out a Task use to complete it. Like the
 * real one, it calls its complete-listeners on the main thread once it has completed.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;

    public synchronized void setResult(TResult value) {
        result = value;
        complete = true;
        for (OnCompleteListener<TResult> listener : listeners) {
            dispatch(listener);
        }
        listeners.clear();
    }

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            dispatch(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return result;
    }

    private void dispatch(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
