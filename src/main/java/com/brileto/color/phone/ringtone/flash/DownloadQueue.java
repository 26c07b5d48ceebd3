/*
 * A blocking deque of Runnables that reorders and trims work as it arrives and can hold back
 * consumers. The overridden insert methods (add, both offers, put) first drop surplus queued
 * Download.Task entries that share the new task's tag, then put priority tasks at the head and
 * others at the tail. take and poll first wait on lock while paused is set, then delegate to the
 * deque. pause and resume share that flag and monitor, and resume wakes the waiting consumers.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class DownloadQueue extends LinkedBlockingDeque {

    /**
     * Read by consumers on other threads; volatile so the value written by pause or resume is seen
     * without holding lock.
     */
    private volatile boolean paused;
    /**
     * Monitor that paused consumers wait on and that resume notifies.
     */
    private final Object lock = new Object();

    @Override
    public boolean add(Object Runnable) {
        return enqueue((Runnable) Runnable);
    }

    @Override
    public boolean offer(Object Runnable) {
        return offerPrioritized((Runnable) Runnable);
    }

    @Override
    public boolean offer(Object Runnable, long timeout, TimeUnit unit) throws InterruptedException {
        return offerTimed((Runnable) Runnable, timeout, unit);
    }

    @Override
    public Object poll(long timeout, TimeUnit unit) throws InterruptedException {
        return pollTask(timeout, unit);
    }

    @Override
    public void put(Object Runnable) throws InterruptedException {
        putTask((Runnable) Runnable);
    }

    @Override
    public Object take() throws InterruptedException {
        return takeTask();
    }

    public boolean offerPrioritized(Runnable runnable) {
        removeDuplicates(runnable);
        return isPriorityTask(runnable) ? super.offerFirst(runnable) : super.offer(runnable);
    }

    /**
     * timeout and unit are not used: this inserts at once, exactly like offerPrioritized.
     */
    public boolean offerTimed(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
        removeDuplicates(runnable);
        return isPriorityTask(runnable) ? super.offerFirst(runnable) : super.offer(runnable);
    }

    public boolean enqueue(Runnable runnable) {
        removeDuplicates(runnable);
        return isPriorityTask(runnable) ? super.offerFirst(runnable) : super.offer(runnable);
    }

    /**
     * The only insert path that uses the blocking putFirst/put, so it can wait for room in the
     * deque.
     */
    public void putTask(Runnable runnable) throws InterruptedException {
        removeDuplicates(runnable);
        if (isPriorityTask(runnable)) {
            super.putFirst(runnable);
        } else {
            super.put(runnable);
        }
    }

    /**
     * The pause wait has no time limit; the timeout only applies to the poll after it, so the
     * total wait can exceed the timeout.
     */
    public Runnable pollTask(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (lock) {
            while (paused) {
                lock.wait();
            }
        }
        return (Runnable) super.poll(timeout, unit);
    }

    public Runnable takeTask() throws InterruptedException {
        synchronized (lock) {
            while (paused) {
                lock.wait();
            }
        }
        return (Runnable) super.take();
    }

    /**
     * No notify is needed here: the flag only affects consumers that enter pollTask or takeTask
     * afterwards, and one already blocked inside the deque's take keeps waiting for an item.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        // Cleared before notifyAll so woken waiters see false when their while loop re-checks.
        paused = false;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Priority tasks go in with offerFirst, so the latest priority task queued is the next one
     * taken.
     */
    private boolean isPriorityTask(Runnable runnable) {
        return runnable instanceof Download.Task && ((Download.Task) runnable).isPriority();
    }

    // Keeps at most getMaxDuplicates() queued tasks with the same tag, removing the rest
    private boolean removeDuplicates(Runnable runnable) {
        // Worked example with max 1 and three queued tasks tagged A: the first one met from the
        // head is counted, the other two are removed, and the caller then adds the new one,
        // leaving two. With max 0 only the new task remains. Only a new task marked unique
        // triggers the pass.
        boolean duplicate = false;

        if (runnable instanceof Download.Task && ((Download.Task) runnable).isUnique()) {
            Download.Task task = (Download.Task) runnable;
            int max = task.getMaxDuplicates();
            String tag = task.getTag();

            int count = 0;

            Iterator<Runnable> iterator = iterator();

            while (iterator.hasNext()) {
                Runnable obj = iterator.next();
                if (obj instanceof Download.Task) {
                    String tagObj = ((Download.Task) obj).getTag();
                    // TextUtils.equals treats two null tags as equal, so untagged tasks match each
                    // other.
                    if (TextUtils.equals(tagObj, tag)) {
                        if (count < max) {
                            count++;
                        } else {
                            duplicate = true;
                            iterator.remove();
                            Logger.debug("Downloader", "Remove: " + tag);
                        }
                    }
                }
            }
        }

        return duplicate;
    }
}
