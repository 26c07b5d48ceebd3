/*
 * Base for bitmap animation effects. The constructor decodes count frame images from files under
 * root and takes the launcher's effect container, and nextFrame wraps a randomly picked frame in a
 * BitmapFrame. Subclasses supply playEffect to configure and start the animation.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BitmapEffect implements FrameProvider {
  /**
   * A shared, mutable multiplier that several subclasses apply to their scale argument.
   */
  protected static int scaleFactor = 2;
  protected Context context;
  /**
   * bitmap frames the effect picks from
   */
  protected List<Bitmap> frames;

  /**
   * view container to contain animation frames
   */
  protected ViewGroup container;

  /**
   * @param root frames file path
   * @param count animation frames
   */
  public BitmapEffect(Launcher context, String root, int count) {
    this.context = context;
    this.container = context.getEffectContainer();
    frames = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      // Each bitmap is decoded once here and reused on every play. decodeFile returns null for an
      // unreadable file, and that null is stored as a frame.
      Bitmap bitmap = BitmapFactory.decodeFile(MagicFingerResources.getFramePath(context, root, i));
      frames.add(bitmap);
    }
  }

  @Override
  public FrameSprite nextFrame(Random random) {
    final int frameCount = frames.size();
    // nextInt throws IllegalArgumentException when no frames were loaded (count 0).
    return new BitmapFrame(frames.get(random.nextInt(frameCount)));
  }

  public abstract void playEffect(int frameCount, int interval, int scale);
}
