/*
 * Ordered list of ViewRecords whose last element is the top of the stack. push, pop, remove and
 * clear keep it in order and call the view hooks: setExtras on push and onExit on every removal.
 * Each change logs the stack from top to bottom, with WorkSpace as the base.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

class TaskStack {

    private List<ViewRecord> records;

    TaskStack() {
        records = new ArrayList<>();
    }

    /**
     * No duplicate check is made, so two records with equal descriptions can both be on the stack.
     */
    void push(ViewRecord record) {
        Logger.info("LauncherView.task", "+++++++++++++++++");
        Logger.info("LauncherView.task", "Push " + record.view.getDescription() + " to stack");
        Logger.info("LauncherView.task", "Stack before push");
        dumpStack();
        records.add(record);
        record.view.setExtras(record.extras);
        Logger.info("LauncherView.task", "Stack after push");
        dumpStack();
        Logger.info("LauncherView.task", "+++++++++++++++++");
    }

    /**
     * Returns null on an empty stack. onExit runs after the record has left the list.
     */
    ViewRecord pop() {
        ViewRecord record;
        Logger.info("LauncherView.task", "+++++++++++++++++");
        Logger.info("LauncherView.task", "Pop from stack");
        if (records.size() > 0) {
            Logger.info("LauncherView.task", "Stack before pop");
            dumpStack();
            record = records.remove(records.size() - 1);
            record.view.onExit();
            Logger.info("LauncherView.task", "Stack after pop");
            dumpStack();
            Logger.info("LauncherView.task", "+++++++++++++++++");
        } else {
            record = null;
            Logger.info("LauncherView.task", "Pop failed because stack is empty");
            Logger.info("LauncherView.task", "+++++++++++++++++");
        }
        return record;
    }

    ViewRecord peek() {
        ViewRecord curRecord = null;
        if (records.size() > 0) {
            curRecord = records.get(records.size() - 1);
        }
        return curRecord;
    }

    /**
     * Walks from top to bottom, so upper views exit first. Each record is marked finished, has its
     * overlay re-enabled if it was started, and is removed through the iterator, which avoids a
     * ConcurrentModificationException; then setVisible and onExit run.
     */
    void clear(boolean animated) {
        Logger.info("LauncherView.task", "+++++++++++++++++");
        Logger.info("LauncherView.task", "clear task");
        Logger.info("LauncherView.task", "Stack before clear");
        dumpStack();
        ListIterator<ViewRecord> it = records.listIterator(records.size());
        while (it.hasPrevious()) {
            ViewRecord record = it.previous();
            record.isFinished = true;
            if (record.isStarted) {
                record.isStarted = false;
                record.view.setOverlayEnabled(true);
            }
            it.remove();
            record.view.setVisible(animated);
            record.view.onExit();
        }
        Logger.info("LauncherView.task", "clear task finish");
        Logger.info("LauncherView.task", "+++++++++++++++++");
    }

    /**
     * Searches from the top and removes the first match by ViewRecord.equals, which compares
     * descriptions, so an equal record of another view can be the one removed. Returns false, with
     * no onExit call, when nothing matches.
     */
    boolean remove(ViewRecord record) {
        Logger.info("LauncherView.task", "+++++++++++++++++");
        Logger.info("LauncherView.task", "remove " + record.view.getDescription() + " from stack");
        Logger.info("LauncherView.task", "Stack before remove");
        dumpStack();
        ListIterator<ViewRecord> it = records.listIterator(records.size());
        while (it.hasPrevious()) {
            ViewRecord candidate = it.previous();
            if (record.equals(candidate)) {
                it.remove();
                record.view.onExit();
                Logger.info("LauncherView.task", "Stack after remove");
                dumpStack();
                Logger.info("LauncherView.task", "+++++++++++++++++");
                return true;
            }
        }
        Logger.info("LauncherView.task", "Have not found " + record.view.getDescription() + " in stack");
        Logger.info("LauncherView.task", "+++++++++++++++++");
        return false;
    }

    void dumpStack() {
        Logger.info("LauncherView.task", "------Stack top------");
        for (int i = records.size() - 1; i >= 0; i--) {
            ViewRecord r = records.get(i);
            Logger.info("LauncherView.task", r.view.getDescription() + " flags: " + r.flags);
        }
        Logger.info("LauncherView.task", "WorkSpace");
        Logger.info("LauncherView.task", "-----Stack bottom----");
    }

}
