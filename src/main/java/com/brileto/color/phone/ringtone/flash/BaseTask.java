/*
 * Common base for runnable tasks. It keeps a name and the ad context, along with the logger and
 * application context read from that context at construction. Every logging helper tags its output
 * with the task's name. Subclasses supply run and getTaskType.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public abstract class BaseTask implements Runnable {
    private final String name;
    protected final AdContext adContext;
    private final Logger logger;
    private final Context appContext;
    private final boolean background;

    /**
     * Tasks built with this constructor are not background tasks.
     */
    public BaseTask(String name, AdContext adContext) {
        this(name, adContext, false);
    }

    public BaseTask(String name, AdContext adContext, boolean background) {
        this.name = name;
        this.adContext = adContext;
        // Logger and application context are read once here, so adContext must be non-null and
        // later changes to it are not seen by these fields.
        this.logger = adContext.getLogger();
        this.appContext = adContext.getApplicationContext();
        this.background = background;
    }

    protected void logInfo(String content) {
        logger.info(name, content);
    }

    protected void logError(String content, Throwable error) {
        logger.error(name, content, error);
    }

    protected AdContext getAdContext() {
        return adContext;
    }


    protected void logDebug(String content) {
        logger.debug(name, content);
    }

    public abstract TaskType getTaskType();

    protected void logVerbose(String content) {
        logger.verbose(name, content);
    }


    public String getName() {
        return name;
    }

    protected void logWarning(String content) {
        logger.warning(name, content);
    }

    protected Context getContext() {
        return appContext;
    }

    /**
     * Indicates whether this task is a background task.
     *
     * @return {@code true} if this task is a background task, otherwise {@code false}.
     */
    public boolean isBackground() {
        return background;
    }
}
