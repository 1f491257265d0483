/*
 * Keeps a process-wide record of activities in push order, backed by a Stack held in an
 * AtomicReference that the shown code never replaces. Callers push on start and remove on stop,
 * then query the newest entry, look up by exact class, or count entries. Push and remove serialize
 * on a private lock, while the query and finish methods read the stack directly.
 */
package analytics4;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

public class ActivityStack {
    private static ActivityStack instance;
    private final Object lock = new Object();
    private AtomicReference<Stack<Activity>> stackRef;

    private ActivityStack() {
        this.stackRef = new AtomicReference<>(new Stack());
    }

    /**
     * Double-checked lazy creation: the first caller builds the single instance and every later
     * caller gets that same one.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * The last element is the most recently pushed activity; returns null when the stack is empty.
     */
    public Activity getTopActivity() {
        Stack<Activity> stack = stackRef.get();
        if (stack != null && !stack.isEmpty()) {
            return stack.lastElement();
        }
        return null;
    }

    public void push(Activity activity) {
        if (stackRef.get() != null) {
            synchronized (lock) {
                stackRef.get().add(activity);
            }
        }
    }

    /**
     * Scans from the oldest entry and matches on the exact runtime class, so a subclass of cls is
     * not found and the oldest match wins.
     */
    public Activity findActivity(Class<Activity> cls) {
        Stack<Activity> stack = stackRef.get();
        if (stack != null) {
            Iterator<Activity> it = stack.iterator();
            while (it.hasNext()) {
                Activity next = it.next();
                if (next.getClass() == cls) {
                    return next;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Finishes every entry and removes it through the iterator, leaving the stack empty.
     */
    public void finishAll() {
        Stack<Activity> stack = stackRef.get();
        if (stack != null) {
            Iterator<Activity> it = stack.iterator();
            while (it.hasNext()) {
                it.next().finish();
                it.remove();
            }
        }
    }

    /**
     * Matches by identity and removes only the first occurrence, so an activity pushed twice keeps
     * one entry.
     */
    public void remove(Activity activity) {
        Stack<Activity> stack = stackRef.get();
        if (stack != null) {
            synchronized (lock) {
                Iterator<Activity> it = stack.iterator();
                while (it.hasNext()) {
                    Activity next = it.next();
                    if (next == activity) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    public void finishTop() {
        Stack<Activity> stack = stackRef.get();
        if (stack != null && !stack.isEmpty()) {
            finishActivity(stack.lastElement());
        }
    }

    /**
     * Removal runs even when the activity is null or already finishing, so its entry is dropped in
     * every case.
     */
    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        remove(activity);
    }

    /**
     * True only for exactly one entry, which callers use to spot the first visible activity.
     */
    public boolean hasSingleActivity() {
        Stack<Activity> stack = stackRef.get();
        return stack != null && stack.size() == 1;
    }

    public boolean isNotEmpty() {
        Stack<Activity> stack = stackRef.get();
        return stack != null && stack.size() > 0;
    }
}
