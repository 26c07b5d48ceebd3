/*
 * Runs groups of Task objects with at most maxActive groups active at once. Waiting groups are
 * promoted in first-in, first-out order by activateNext, which also starts their tasks unless the
 * scheduler is paused. release removes a task, drops any group it empties and schedules another
 * promotion pass.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskScheduler {
    private int maxActive;
    private List<List<Task>> waiting = new ArrayList<List<Task>>();
    private List<List<Task>> active = new ArrayList<List<Task>>();
    private DelayedTimer timer;
    private boolean paused;

    protected void activateNext() {
        if (!paused) {
            // Example: with maxActive 2, one active group and three waiting, a single group is
            // moved and started, and the loop stops.
            while (active.size() < maxActive && waiting.size() > 0) {
                List<Task> group = waiting.get(0);
                waiting.remove(0);
                active.add(group);
                for (Task task : new ArrayList<Task>(group)) {
                    task.start();
                }
            }
        }
    }

    /**
     * Removes the task from the first group that holds it, and only that group. An emptied group
     * is removed so that it no longer counts toward maxActive.
     */
    private boolean removeFrom(Task task, List<List<Task>> groups) {
        boolean removed = false;
        List<Task> group = null;
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            List<Task> tasks = (List) iterator.next();
            if (tasks.contains(task)) {
                tasks.remove(task);
                removed = true;
                group = tasks;
                break;
            }
        }
        if (removed && group.isEmpty()) {
            groups.remove(group);
        }
        return removed;
    }

    public void release(Task task) {
        if (!removeFrom(task, active)) {
            removeFrom(task, waiting);
        }
        if (active.isEmpty() && waiting.isEmpty()) {
        }
        // Cancelling the previous timer means several releases within one looper turn lead to a
        // single activateNext on a later message.
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTimer();
        timer.start(new Runnable() {
            @Override
            public void run() {
                TaskScheduler.this.activateNext();
            }
        });
    }
}
