/*
 * Starts touch-triggered TouchSession transitions over the workspace or the shared folder. While a
 * session runs, drawing is forwarded to it, and a hint toast is re-shown every 500 ms until it is
 * dismissed or 4.8 s pass. Starting a transition first cancels any running one and sets the locked
 * flag. finishTransitions, called from home, stop and destroy, cancels the session, flags the
 * toast for dismissal and dismisses the GuideManager guide.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.desktop.LauncherRootView;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;
import com.brileto.color.phone.ringtone.flash.view.InsettableFrameLayout;

public class TransitionController {

	private Launcher host;
	/**
	 * Only one session is tracked at a time. The field is cleared by an immediate cancel, or by a
	 * deferred cancel's callback if that session is still current.
	 */
	private TouchSession activeTransition;
	private LauncherRootView rootView;
	private InsettableFrameLayout.LayoutParams rootParams;

	/**
	 * Raised by finishTransitions. The repeating runnable reads it on its next tick, cancels and
	 * drops the toast, and then clears it.
	 */
	private boolean toastDismissed = false;
	private Toast toast;



	private boolean locked = false;

	TransitionController(Launcher host) {
		this.host = host;
	}

	public void setRootView(View view) {
		if (view instanceof LauncherRootView) {
			rootView = (LauncherRootView) view;
			ViewGroup.LayoutParams defaults = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rootParams = rootView.createRootParams(defaults);
			rootParams.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
		}
	}

	public boolean isRunning() {
		return activeTransition != null && activeTransition.isRunning();
	}

	public TouchSession.TransitionType getTransitionType() {
		return activeTransition != null ? activeTransition.getType() : null;
	}

	public void draw(Canvas canvas) {
		if (activeTransition != null && isRunning()) {
			activeTransition.draw(canvas);
		}
	}

	public void startTransition(TouchSession.TransitionType type) {
		// Types not listed in the switch start nothing.
		switch (type) {
			case TOUCH_UP:
			case TOUCH_TWO_UP:
			case TOUCH_DOWN:
			case TOUCH_RIGHT:
				startWorkspaceTransition(type);
				break;
			case TOUCH_DOWN_FOLDER:
				startFolderTransition(type);
				break;
		}
	}

	private void startWorkspaceTransition(TouchSession.TransitionType type) {
		cancelTransition(true);
		setLocked(true);
		View host = this.host.getHostView();
		Workspace workspace = this.host.getWorkspace();
		// If a view is missing or custom content is active, the method returns without a session.
		// By then the previous session is already cancelled and locked is already true.
		if (workspace == null || host == null) {
			return;
		} else if (workspace.getCustomContentCallbacks()  != null && workspace.getCustomContentCallbacks().isActive()) {
			return;
		}
		// TOUCH_RIGHT uses a different TouchSession constructor and shows no toast.
		if (type == TouchSession.TransitionType.TOUCH_RIGHT) {
			int hostW = host.getWidth(), hostH = host.getHeight();
			// The origin is the viewport center in scrolled coordinates. For example, scrollX
			// 2160, offset 0 and width 1080 give x = 2160 + 0 + 540 = 2700.
			int x = workspace.getScrollX() + workspace.getViewportOffsetX() + workspace.getViewportWidth()/2;
			int y = workspace.getScrollY() + workspace.getViewportOffsetY() + workspace.getViewportHeight()/2;
			activeTransition = new TouchSession(workspace, type, hostW, hostH, x, y);
			activeTransition.start();
		} else {
			int hostW = host.getWidth(), hostH = host.getHeight();
			int x = workspace.getScrollX() + workspace.getViewportOffsetX() + workspace.getViewportWidth()/2;
			int y = workspace.getScrollY() + workspace.getViewportOffsetY() + workspace.getViewportHeight()/2;
			activeTransition = new TouchSession(workspace, hostW, hostH, x, y, type);
			activeTransition.start();
			showToastRepeatedly(type);
		}
	}

	public void startFolderTransition(TouchSession.TransitionType type) {
		cancelTransition(true);
		setLocked(true);
		toastDismissed = false;
		View host = this.host.getHostView();
		SharedFolder folder = this.host.getSharedFolder();
		if (folder == null || host == null) {
			return;
		}
		int hostW = host.getWidth(), hostH = host.getHeight();
		activeTransition = new TouchSession(folder, hostW, hostH, folder.getWidth()/2, folder.getHeight()/2, type);
		activeTransition.start();
		showToastRepeatedly(type);
	}

	private void cancelTransition(boolean immediately) {
		if (activeTransition == null || !activeTransition.isRunning()) {
			return;
		}
		// An immediate cancel stops the session at once. Otherwise the session finishes on its
		// own, and the field is cleared only if no newer session has replaced it.
		if (immediately) {
			activeTransition.stop();
			activeTransition = null;
		} else {
			activeTransition.onFinish(new TouchSession.TransitionListener() {
				@Override
				public void onFinished(TouchSession session) {
					if (activeTransition == session) {
						activeTransition = null;
					}
				}
			});
		}
	}

	public void finishTransitions(boolean immediately) {
		if(toast != null) {
			toastDismissed = true;
		}

		cancelTransition(immediately);
		GuideManager.get().dismiss();
	}

	public void onUpGesture() {
		startTransition(TouchSession.TransitionType.TOUCH_UP);
	}

	public void onHome() {
		finishTransitions(true);
	}

	public void onTwoFingerUp() {
		startTransition(TouchSession.TransitionType.TOUCH_TWO_UP);
	}

	public void onStop() {
		finishTransitions(true);
	}

	public void onDestroy() {
		finishTransitions(true);
	}

	private void showToastRepeatedly(final TouchSession.TransitionType type) {
		toastDismissed = false;
		prepareToast(type);

		// The no-argument Handler binds to the calling thread's looper, so this must run on a
		// thread that has one.
		final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(toastDismissed) {
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toastDismissed = false;
                } else {
					try {
						toast.show();
					} catch (NullPointerException ignored) {		}

					// The runnable reposts itself every 500 ms until a dismissal tick cancels the
					// toast.
					handler.postDelayed(this, 500);
                }
            }
        }, 500);

		// At 4800 ms every pending callback on this handler is removed. The toast is therefore
		// re-shown about nine times at most.
		handler.postDelayed(() ->
				handler.removeCallbacksAndMessages(null)
		, 4800);
	}

	private void prepareToast(final TouchSession.TransitionType type) {
		// Any previous toast is cancelled first, so only one custom toast is live at a time.
		if(toast != null) {
			toast.cancel();
			toast = null;
		}

		toast = new Toast(AppContextHolder2.get());
		View layout = LayoutInflater.from(AppContextHolder2.get()).inflate(R.layout.jg, null);
		TextView toastText = (TextView) layout.findViewById(R.id.ajm);


		// Types without a case here, such as TOUCH_DOWN, keep whatever text the inflated layout
		// defines.
		switch(type) {
			case TOUCH_UP:
				if(GuideHelper.isGestureNewVersion()) {
					toastText.setText(R.string.sc);
				} else {
					toastText.setText(R.string.sb);
				}
				break;
			case TOUCH_TWO_UP:
				toastText.setText(R.string.sa);
				break;
			case TOUCH_DOWN_FOLDER:
				toastText.setText(R.string.s_);
				toastText.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.a6q));
				break;
		}

		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
	}
	
	public boolean isLocked() {
		return locked;
	}



	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
