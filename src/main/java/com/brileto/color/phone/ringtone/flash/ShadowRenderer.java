/*
 * Builds blurred shadow and mask bitmaps for launcher icons through a lazily created singleton.
 * The singleton owns reusable paints, four blur filters sized from dimension resources, and a
 * cache of scratch bitmaps keyed by size. drawShadowImpl rewrites the given bitmap in place as
 * layered shadows tinted with two colors. createIconShadow renders a BubbleTextView's icon into a
 * cached bitmap and returns its blurred alpha. The paints, canvas and cache are mutated on every
 * call.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

public class ShadowRenderer {

	private static ShadowRenderer instance;

	private final BlurMaskFilter outerBlurLarge, normalBlur, outerBlurSmall, innerBlur;
	private final Canvas maskCanvas = new Canvas();
	private final Paint imagePaint;
	private final Paint blurPaint;
	private final Paint erasePaint;
	private final SparseArray<Bitmap> bitmapCache;

	private ShadowRenderer(Context context) {
		Resources res = context.getResources();
		// e6 sets both the large outer blur and the normal blur, e7 sets the small outer blur, and
		// e5 sets the inner blur used for icon masks.
		float blur1 = res.getDimension(R.dimen.e6), blur3 = res.getDimension(R.dimen.e7), blur2 = res.getDimension(R.dimen.e5);

		this.outerBlurLarge = new BlurMaskFilter(blur1, BlurMaskFilter.Blur.OUTER);
		this.normalBlur = new BlurMaskFilter(blur1, BlurMaskFilter.Blur.NORMAL);
		this.outerBlurSmall = new BlurMaskFilter(blur3, BlurMaskFilter.Blur.OUTER);
		this.innerBlur = new BlurMaskFilter(blur2, BlurMaskFilter.Blur.NORMAL);
		this.imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		this.blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		this.erasePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		this.bitmapCache = new SparseArray<>(4);
		this.imagePaint.setFilterBitmap(true);
		this.imagePaint.setAntiAlias(true);
		this.blurPaint.setFilterBitmap(true);
		this.blurPaint.setAntiAlias(true);
		this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		this.erasePaint.setFilterBitmap(true);
		this.erasePaint.setAntiAlias(true);
	}

	public static ShadowRenderer getInstance(Context context) {
		if (instance == null) {
			instance = new ShadowRenderer(context);
		}
		return instance;
	}

	public void drawShadow(Bitmap image, Canvas result, int normalColor, int smallColor) {
		drawShadowImpl(image, result, normalColor, smallColor, true);
	}

	public void drawShadowImpl(Bitmap image, Canvas result, int normalColor, int smallColor, boolean clearLowAlpha) {
		Bitmap src;
		// Pixels with alpha below 188 become fully transparent so that faint edges cast no shadow.
		// The input bitmap is rewritten, so it must be mutable.
		if (clearLowAlpha) {
			int[] pixels = new int[image.getWidth() * image.getHeight()];
			image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			for (int i = 0; i < pixels.length; i++) {
				if ((pixels[i]>>>24) < 188) pixels[i] = 0;
			}
			image.setPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		}
		src = image.extractAlpha();

		// Each extractAlpha call returns a bitmap enlarged by the blur. The int array receives the
		// offset needed to place that bitmap back relative to src.
		blurPaint.setMaskFilter(outerBlurLarge);
		int[] normalShadowOffset = new int[2];
		Bitmap normalShadow = src.extractAlpha(blurPaint, normalShadowOffset);
		blurPaint.setMaskFilter(outerBlurSmall);
		int[] smallShadowOffset = new int[2];
		Bitmap smallShadow = src.extractAlpha(blurPaint, smallShadowOffset);

		// SRC_OUT with opaque black inverts src in place: opaque pixels become transparent and
		// transparent pixels become black. Blurring this inverted shape spreads alpha inward
		// across the icon's edge.
		result.setBitmap(src);
		result.drawColor(0xff000000, PorterDuff.Mode.SRC_OUT);
		blurPaint.setMaskFilter(normalBlur);
		int[] maskOffset = new int[2];
		Bitmap mask = src.extractAlpha(blurPaint, maskOffset);

		// Erasing the inverted src keeps the blur only where the icon was opaque. The two
		// rectangles clear the margin strips to the left of and above the placed src.
		result.setBitmap(mask);
		result.drawBitmap(src, -maskOffset[0], -maskOffset[1], erasePaint);
		result.drawRect(0, 0, -maskOffset[0], mask.getHeight(), erasePaint);
		result.drawRect(0, 0, mask.getWidth(), -maskOffset[1], erasePaint);

		// The image is cleared and rebuilt from the layers. The mask and the large outer shadow
		// are drawn in normalColor, then the small outer shadow in smallColor, each at its own
		// offset.
		result.setBitmap(image);
		result.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		imagePaint.setColor(normalColor);
		result.drawBitmap(mask, maskOffset[0], maskOffset[1], imagePaint);
		result.drawBitmap(normalShadow, normalShadowOffset[0], normalShadowOffset[1], imagePaint);
		imagePaint.setColor(smallColor);
		result.drawBitmap(smallShadow, smallShadowOffset[0], smallShadowOffset[1], imagePaint);
		result.setBitmap(null);
	}

	public Bitmap createIconShadow(BubbleTextView icon) {
		Bitmap textureMask = null;
		Drawable textureDrawable = icon.getIcon();
		if (textureDrawable != null) {
			Rect textureDrawableBounds = textureDrawable.getBounds();
			float textureScaleX = icon.getScaleX();
			float textureScaleY = icon.getScaleY();
			textureScaleX = textureScaleX <= 0 ? 1 : textureScaleX;
			textureScaleY = textureScaleY <= 0 ? 1 : textureScaleY;
			int textureMaskWidth = (int) (textureDrawableBounds.width() * textureScaleX);
			int textureMaskHeight = (int) (textureDrawableBounds.height() * textureScaleY);
			// A zero width or height falls back to a 48 dp square, so createBitmap never receives
			// a zero dimension.
			if (textureMaskWidth == 0 || textureMaskHeight == 0) {
				textureMaskWidth = textureMaskHeight = DisplayUtils.dp(48);
			}
			// The key packs width into the high 16 bits and height into the low 16. For example,
			// 144 × 144 gives (144 << 16) | 144 = 9437328.
			int textureMaskId = textureMaskHeight | (textureMaskWidth << 16);
			Bitmap cachedMask = bitmapCache.get(textureMaskId);
			if (cachedMask == null) {
				cachedMask = Bitmap.createBitmap(textureMaskWidth, textureMaskHeight, Bitmap.Config.ARGB_8888);
				maskCanvas.setBitmap(cachedMask);
				bitmapCache.put(textureMaskId, cachedMask);
			} else {
				maskCanvas.setBitmap(cachedMask);
				// A reused bitmap still holds the previous icon, so it is cleared before drawing.
				maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
			maskCanvas.save();
			// Scaling by the view's scale and translating by the bounds' top-left corner places
			// the drawable at the bitmap origin.
			maskCanvas.scale(icon.getScaleX(), icon.getScaleY());
			maskCanvas.translate(-textureDrawableBounds.left, -textureDrawableBounds.top);
			textureDrawable.draw(maskCanvas);
			maskCanvas.restore();
			maskCanvas.setBitmap(null);
			blurPaint.setMaskFilter(innerBlur);
			// A new alpha bitmap is returned while the cached source is kept for reuse. null is
			// returned when the view has no icon drawable.
			textureMask = cachedMask.extractAlpha(blurPaint, null);
		}
		return textureMask;
	}
}
