/*
 * Drives one download row's views (a progress indicator, percentage text and Lottie animations)
 * and also serves as the TaskDownloadCallback for that row's task. startDownload looks up the
 * ContactRecord by taskId and either plays an intro animation or waits. It then hands the record
 * to enqueueDownload, which starts a DownloadTask tagged with a callback so
 * DownloadEventDispatcher can route events back. onDownloadProgress and onStateChange update the
 * bar and flip the ready and downloading flags that the row's click handler reads.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.selvivo.view.TypefacedTextView;

public class DownloadItemView implements TaskDownloadCallback {
    protected LottieAnimationView animationView;
    protected LottieAnimationView completeAnimation;
    protected ProgressIndicator progressBar;
    protected TypefacedTextView percentText;
    protected View rootView;

    private int taskId;
    private TaskDownloadCallback listener;

    /**
     * Sets the wait before starting when no intro animation is set; updateProgress sets it to 0
     * once any progress has been shown.
     */
    private long delayMillis = 600;
    private boolean opened = false;
    private boolean ready;

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public int getId() {
        return taskId;
    }

    public DownloadItemView(View rootView,ProgressIndicator progressBar,
                            TypefacedTextView percentText, LottieAnimationView completeAnimation) {
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.completeAnimation = completeAnimation;
        this.rootView = rootView;

        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isReadyToOpen()) {
                    Downloader.getInstance().pause(taskId);
                } else if (isDownloading()) {
                    startDownload();
                    AppComponent.getComponent().onResumeDownloadClicked();
                }
            }
        });
    }

    public void setListener(TaskDownloadCallback listener) {
        this.listener = listener;
    }

    public void startDownload() {
        final ContactRecord task = DownloadTaskManager.getInstance().findTaskById(taskId);

        if (task != null) {

            // A hidden row skips both the animation and the delay and starts at once.
            boolean visible = rootView.getVisibility() == View.VISIBLE;
            if (visible) {
                if(animationView != null) {
                    animationView.setVisibility(View.VISIBLE);
                    final View view = (View) progressBar;
                    view.setVisibility(View.INVISIBLE);
                    animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The listener removes itself so a later playAnimation does not start
                            // the download again.
                            animationView.removeAnimatorListener(this);
                            animationView.setVisibility(View.GONE);
                            // Shows 3 on the bar until the first real progress event replaces it.
                            progressBar.setProgress(3);
                            view.setVisibility(View.VISIBLE);
                            downloadTask(task);
                        }
                    });

                    animationView.playAnimation();
                }else {
                    progressBar.showPending();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadTask(task);
                        }
                    }, delayMillis);
                }
            }
            else {
                downloadTask(task);
            }
        }
    }

    public void resumeDownload() {
        final ContactRecord task = DownloadTaskManager.getInstance().findTaskById(taskId);

        if (task != null) {
            downloadTask(task);
        }
    }

    public void downloadTask(ContactRecord task) {
        // An external listener, when set, receives the events instead of this view.
        enqueueDownload(task, listener != null ? listener : this);
    }

    public static void enqueueDownload(ContactRecord task, Object listener) {
        if (task == null) {
            throw new IllegalStateException("Has no pending task to download!");
        }

        final DownloadEventDispatcher dispatcher = DownloadEventDispatcher.getInstance();

        // An existing active task for the record id is reused, so repeated calls do not start a
        // second download.
        DownloadTask download = DownloadTaskManager.getInstance().getActiveTask(task.getId());
        if (download == null || !download.isActive()) {

            download = Downloader.getInstance().createTask(task.getUrl())
                    .setPath(task.getPath())
                    .setCallbackProgressTimes(100)
                    .setListener(dispatcher);

            // The task is registered before start so that dispatcher callbacks which remove it
            // find it present.
            DownloadTaskManager.getInstance().addActiveTask(download);
            if (listener != null) {
                // The tag must be a TaskDownloadCallback whose getId equals the task id; otherwise
                // the dispatcher's cast fails or its id check skips it.
                download.setTag(listener);
            }
            download.start();
        }
    }

    @Override
    public void onComplete(boolean taskStatus) {
        progressBar.setProgress(100);
        percentText.setVisibility(View.INVISIBLE);

        // The completion animation plays only when the dispatcher reported a block completion for
        // this task.
        if (taskStatus) {

            completeAnimation.setVisibility(View.VISIBLE);

            completeAnimation.playAnimation();
        }
    }

    @Override
    public void onDownloadProgress(int taskStatus, long current, long total) {

        // Without both byte counts the bar and text are cleared; either way the row is marked as
        // downloading and not ready.
        if(current > 0 && total > 0) {
            updateProgress(current,total);
        }else {
            progressBar.reset();
            percentText.setVisibility(View.INVISIBLE);
        }

        ready = false;
        downloading = true;
    }

    @Override
    public void onStateChange(int taskStatus, long current, long total) {

        if(current >=0 && total >= 0) {
            // A total of 0 becomes Long.MAX_VALUE so the percent comes out 0 rather than coming
            // from a division by zero.
            updateProgress(current, total ==0 ? Long.MAX_VALUE : total);
        }

        ready = true;
        downloading = false;
    }

    /**
     * Percent is current times 100 over total, truncated: 512 of 2048 bytes gives 25, shown as
     * "25%".
     */
    private int updateProgress(long current, float total) {
        int percent = (int) (current * 100 / total);
        progressBar.setProgress(percent);
        percentText.setVisibility(View.VISIBLE);

        percentText.setText(percent+"%");

        delayMillis = 0;

        return percent;
    }


    public boolean isReadyToOpen() {
        return ready && opened;
    }

    public boolean isDownloading() {
        return downloading;
    }

    private boolean downloading;

    public void setAnimationView(LottieAnimationView animationView) {
        this.animationView = animationView;
    }
}
