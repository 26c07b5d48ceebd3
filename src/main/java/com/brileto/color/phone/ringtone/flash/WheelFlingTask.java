/*
 * TimerTask that plays out a fling on a WheelView, one step per run. Each step moves scrollOffsetY
 * by a hundredth of the velocity and reduces the speed by 20 toward zero, then sends message 1000
 * to redraw. Once the speed is 20 or less, it stops scrolling and sends message 2000 so the wheel
 * settles. Example: a starting velocity of 2000 moves 20 px on the first step and takes 99 moving
 * steps before the 100th run stops it.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.applock.forgetpassword.timepickerview.WheelView;

import java.util.TimerTask;

public final class WheelFlingTask extends TimerTask {
    final WheelView wheelView;
    final float initialVelocity;
    float velocity;

    public WheelFlingTask(WheelView wheelView, float velocity) {
        super();
        this.wheelView = wheelView;
        this.initialVelocity = velocity;
        //速度尚未初始化的标记值
        this.velocity = 2.1474836E09F;
    }

    @Override
    public final void run() {
        if (velocity == 2.1474836E09F) {
            //初始速度绝对值超过2000时限制为±2000
            if (Math.abs(initialVelocity) > 2000.0F) {
                if(initialVelocity > 0) {
                    velocity = 2000.0F;
                } else {
                    velocity = -2000.0F;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        //初始速度大于2000第一次进入的话Math.abs(velocity)不会处于[0,20]
        //只有速度不超过20时才会进入
        if (Math.abs(velocity) >= 0f && Math.abs(velocity) <= 20f) {
            //速度足够小，停止滚动
            wheelView.stopScrolling();
            // WheelHandler answers 2000 with a FLING smooth scroll that settles the wheel on an
            // item.
            wheelView.handler.sendEmptyMessage(2000);
        } else {
            //delta 滚动速度/100
            int delta = (int)((velocity * 10.0F) / 1000.0F);
            wheelView.scrollOffsetY -= delta;
            if(!wheelView.loop) {
                //非循环时到达边界后反向回弹
                float itemHeight = wheelView.itemHeight;
                // These offsets are the range reachable from the selected index. Example: with 10
                // items, selectedIndex 3 and itemHeight 50, the range is minY -150 to maxY 300.
                float minY = (-wheelView.selectedIndex) * itemHeight;
                float maxY = (wheelView.getItemsCount() - 1 - wheelView.selectedIndex) * itemHeight;
                // When the offset is within 0.3 of an item of an end, that bound is replaced by
                // the offset before this step. A step toward that end is then clamped back, and
                // the velocity is set to 40 away from it.
                if(wheelView.scrollOffsetY - 0.3 *itemHeight < minY) {
                    minY = wheelView.scrollOffsetY + delta;
                } else if(wheelView.scrollOffsetY + 0.3 * itemHeight > maxY) {
                    maxY = wheelView.scrollOffsetY + delta;
                }
                if(wheelView.scrollOffsetY <= minY) {
                    // The bounce velocity of 40 drops to 20 in the same run, so the next run ends
                    // the fling and triggers the snap.
                    velocity = 40f;
                    wheelView.scrollOffsetY = (int) minY;
                }else if(wheelView.scrollOffsetY >= maxY) {
                    wheelView.scrollOffsetY = (int) maxY;
                    velocity = -40f;
                }
            }
            if(velocity < 0.0f) {
                velocity += 20f;
            } else {
                velocity -= 20f;
            }
            // WheelHandler answers 1000 by invalidating the view, so the new scrollOffsetY is
            // drawn on the handler's thread.
            wheelView.handler.sendEmptyMessage(1000);
        }
    }
}
