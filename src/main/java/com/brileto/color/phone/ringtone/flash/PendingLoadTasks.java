/*
 * Queue for ad requests made before the ad manager is ready. Callers add LOAD tasks, which hold a
 * loader and its callback, or PRELOAD tasks, which hold an ad type and a placement.
 * executePendingTasks runs them in insertion order and then empties the list, and
 * removePendingTask drops LOAD tasks for one loader. Every access locks the list itself.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public class PendingLoadTasks {
  public enum TaskType {
    LOAD,
    PRELOAD
  }

  private List<PendingTask> tasks = new ArrayList<>();

  public void executePendingTasks() {
    // The lock is held while the tasks run, so other threads' add and remove calls wait until the
    // list is cleared; their tasks land after the clear and are not lost.
    synchronized (tasks) {
      AdLogger.d("PendingLoadTasks", "PendingLoadTasks in executePendingTasks");
      for (PendingTask task : tasks) {
        AdLogger.d("PendingLoadTasks", "PendingLoadTasks in executePendingTasks execute");
        task.execute();
      }

      // If a task throws, the loop stops before this clear, and all entries, including those
      // already run, stay in the list.
      tasks.clear();
    }
  }

  public void removePendingTask(AdLoaderBase instance) {
    synchronized (tasks) {
      AdLogger.d("PendingLoadTasks", "PendingPreloadTask removePendingTask in");
      // Matches are collected first and removed afterwards, because removing inside the for-each
      // would throw ConcurrentModificationException.
      ArrayList<PendingTask> toBeRemoved = new ArrayList<>();
      for (PendingTask task : tasks) {
        if (task instanceof LoadTask
                && ((LoadTask) task).getLoader() == instance) {
          AdLogger.d("PendingLoadTasks", "PendingPreloadTask removePendingTask " + task.toString());
          toBeRemoved.add(task);
        }
      }

      tasks.removeAll(toBeRemoved);
      AdLogger.d("PendingLoadTasks", "PendingPreloadTask removePendingTask out");
    }
  }

  public void addLoadTask(AdLoaderBase instance, int sceneId, AdLoaderBase.LoadCallback completion) {
    synchronized (tasks) {
      tasks.add(new LoadTask(sceneId, instance, completion));
    }
  }

  public void addPreloadTask(AdType adType, int sceneId, String placement) {
    synchronized (tasks) {
      tasks.add(new PreloadTask(adType, sceneId, placement));
    }
  }

  /**
   * For both subclasses, priority holds the caller's sceneId. The base execute does nothing.
   */
  abstract static class PendingTask {

    private TaskType type;
    protected int priority;

    private PendingTask(TaskType type, int priority) {
      this.type = type;
      this.priority = priority;
    }

    public void execute() {
    }
  }

  static class LoadTask extends PendingTask {

    private AdLoaderBase loader;
    private AdLoaderBase.LoadCallback callback;

    /**
     * addLoadTask passes sceneId as the first argument, and it becomes priority.
     */
    public LoadTask(int priority, AdLoaderBase loader, AdLoaderBase.LoadCallback callback) {
      super(TaskType.LOAD, priority);

      this.loader = loader;
      this.callback = callback;
    }

    public AdLoaderBase getLoader() {
      return loader;
    }

    @Override
    public void execute() {
      // Replays the load the caller was told to defer, with the same sceneId and callback.
      this.loader.load(priority, callback);
    }
  }

  static class PreloadTask extends PendingTask {

    private AdType adType;
    private String placement;

    public PreloadTask(AdType adType, int sceneId, String placement) {
      super(TaskType.PRELOAD, sceneId);

      this.adType = adType;
      this.placement = placement;
    }

    @Override
    public void execute() {
      super.execute();
      AdLogger.d("PendingLoadTasks", "PendingPreloadTask in");
      // NATIVE goes to AdManager2, REWARDED_VIDEO to AdManager3, INTERSTITIAL to AdManagerRegistry
      // and EXPRESS to AdManager; an AdType value not listed here preloads nothing.
      switch (adType) {
        case NATIVE:
          AdLogger.d("PendingLoadTasks", "PendingPreloadTask in native");
          AdManager2.getInstance().preload(priority, placement);
          break;
        case REWARDED_VIDEO:
          AdLogger.d("PendingLoadTasks", "PendingPreloadTask in video");
          AdManager3.getInstance().preload(priority, placement);
          break;
        case INTERSTITIAL:
          AdLogger.d("PendingLoadTasks", "PendingPreloadTask in interstitial");
          AdManagerRegistry.getInstance().preload(priority, placement);
          break;
        case EXPRESS:
          AdLogger.d("PendingLoadTasks", "PendingPreloadTask in express");
          AdManager.getInstance().preload(priority, placement);
          break;
      }
      AdLogger.d("PendingLoadTasks", "PendingPreloadTask out");
    }
  }
}
