/*
 * Plays an exit animation on contentView and, when it ends, removes animatedView from container
 * and then notifies the listener, passing this remover as the value. The isRemoving flag is set
 * right after the animation starts and cleared in the posted removal, so calls made during that
 * time do nothing. exitAnimation, contentView, container and animatedView are used without null
 * checks, so they must all be set before startExitAnimation is called.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class AnimatedViewRemover {

    protected ViewGroup contentView;
    private ViewGroup animatedView;
    private ViewGroup container;
    private Animation exitAnimation;
    private boolean isRemoving;
    private ValueChangeListener listener;


    public void startExitAnimation() {
        if (!isRemoving) {
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The removal is posted to the container's message queue rather than done
                    // inside onAnimationEnd, so the view tree changes only after the animation
                    // callback has returned.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.removeView(animatedView);
                            isRemoving = false;
                            if (listener != null) {
                                listener.onValueChanged(AnimatedViewRemover.this);
                            }
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentView.startAnimation(exitAnimation);
            // The flag is set only after startAnimation has been called. While it is true,
            // repeated calls neither restart the animation nor replace its listener.
            isRemoving = true;
        }
    }
}
