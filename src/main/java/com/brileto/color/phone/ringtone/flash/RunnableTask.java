/*
 * Adapts a plain Runnable into a task named "TaskRunnable" of type RUNNABLE, whose run simply
 * delegates to it.
 */
package com.brileto.color.phone.ringtone.flash;

public class RunnableTask extends BaseTask {

    private final Runnable task;

    public RunnableTask(AdContext adContext, Runnable task) {
        super("TaskRunnable", adContext);
        this.task = task;
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.RUNNABLE;
    }


    @Override
    public void run() {
        task.run();
    }

}
