/*
 * Rebuilds a progress bar's styled drawables so that bitmaps are drawn as horizontally repeating
 * tiles inside a rounded shape. applyStyle reads two drawables from the style. It passes the
 * progress drawable to tileDrawable, which recurses through icon holders and layer lists, and
 * passes the indeterminate drawable to tileAnimationDrawable, which tiles each frame. The first
 * bitmap met is kept in tileBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarTinter {
	/**
	 * Index 0 is the indeterminate drawable and index 1 is the progress drawable, matching the
	 * getDrawableCompat(0) and getDrawableCompat(1) reads in applyStyle.
	 */
	public static final int[] TINT_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
	/**
	 * Set from the first BitmapDrawable that tileDrawable sees and never replaced afterwards. It
	 * stays null if no bitmap is found.
	 */
	public Bitmap tileBitmap;
	public final ProgressBar progressBar;

	public abstract static class Api23 {
		/**
		 * Copies the gravity, size and insets of layer i from the source list to the rebuilt one.
		 * These setters need API 23, so the caller checks the version first.
		 */
		public static void copyLayerAttributes(LayerDrawable layerDrawable, LayerDrawable layerDrawable2, int i) {
			layerDrawable2.setLayerGravity(i, layerDrawable.getLayerGravity(i));
			layerDrawable2.setLayerWidth(i, layerDrawable.getLayerWidth(i));
			layerDrawable2.setLayerHeight(i, layerDrawable.getLayerHeight(i));
			layerDrawable2.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
			layerDrawable2.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
			layerDrawable2.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
			layerDrawable2.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
			layerDrawable2.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
			layerDrawable2.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
		}
	}

	public ProgressBarTinter(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public final Shape createRoundedShape() {
		// The eight radii give all four corners an x and y radius of 5. With no inner ring, the
		// shape is a filled rounded rectangle.
		return new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null);
	}

	public Bitmap getTileBitmap() {
		return this.tileBitmap;
	}

	public void applyStyle(AttributeSet attributeSet, int defStyleAttr) {
		TypedArrayWrapper obtainStyledFromSetWithDefaults = TypedArrayWrapper.obtainStyledFromSetWithDefaults(this.progressBar.getContext(), attributeSet, TINT_ATTRS, defStyleAttr, 0);
		Drawable drawableCompat = obtainStyledFromSetWithDefaults.getDrawableCompat(0);
		if (drawableCompat != null) {
			this.progressBar.setIndeterminateDrawable(tileAnimationDrawable(drawableCompat));
		}
		Drawable drawableCompat2 = obtainStyledFromSetWithDefaults.getDrawableCompat(1);
		if (drawableCompat2 != null) {
			this.progressBar.setProgressDrawable(tileDrawable(drawableCompat2, false));
		}
		obtainStyledFromSetWithDefaults.recycle();
	}

	public Drawable tileDrawable(Drawable drawable, boolean clip) {
		// An icon holder is tiled in place and returned itself. A holder without an icon falls
		// through to the final return unchanged.
		if (drawable instanceof IconHolder) {
			IconHolder iconHolder = (IconHolder) drawable;
			Drawable icon = iconHolder.getIcon();
			if (icon != null) {
				iconHolder.setIcon(tileDrawable(icon, clip));
				return drawable;
			}
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int numberOfLayers = layerDrawable.getNumberOfLayers();
			Drawable[] drawableArr = new Drawable[numberOfLayers];
			for (int i = 0; i < numberOfLayers; i++) {
				int id = layerDrawable.getId(i);
				// Only the progress and secondaryProgress layers are clipped so that they reveal
				// by level. Other layers, such as a background, tile across the whole bar.
				drawableArr[i] = tileDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
			}
			LayerDrawable layerDrawable2 = new LayerDrawable(drawableArr);
			// The new list receives only the drawables, so each layer's id, and on API 23 and
			// later its layout attributes, are copied back here.
			for (int i2 = 0; i2 < numberOfLayers; i2++) {
				layerDrawable2.setId(i2, layerDrawable.getId(i2));
				if (Build.VERSION.SDK_INT >= 23) {
					Api23.copyLayerAttributes(layerDrawable, layerDrawable2, i2);
				}
			}
			return layerDrawable2;
		} else if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (this.tileBitmap == null) {
				this.tileBitmap = bitmap;
			}
			ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundedShape());
			// The bitmap repeats horizontally and its edge pixels are clamped vertically. The
			// original paint's color filter is carried over to the new paint.
			BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			shapeDrawable.getPaint().setShader(bitmapShader);
			shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
			// Gravity 3 is Gravity.LEFT and orientation 1 is ClipDrawable.HORIZONTAL, so the level
			// reveals the tile from the left edge.
			return clip ? new ClipDrawable(shapeDrawable, 3, 1) : shapeDrawable;
		}
		return drawable;
	}

	public final Drawable tileAnimationDrawable(Drawable drawable) {
		// Drawables that are not animations are returned unchanged. An animation is copied frame
		// by frame, keeping its one-shot flag and each frame's duration.
		if (drawable instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			int numberOfFrames = animationDrawable.getNumberOfFrames();
			AnimationDrawable animationDrawable2 = new AnimationDrawable();
			animationDrawable2.setOneShot(animationDrawable.isOneShot());
			for (int i = 0; i < numberOfFrames; i++) {
				Drawable tileDrawable = tileDrawable(animationDrawable.getFrame(i), true);
				// 10000 is the maximum level, so each clipped frame is shown in full rather than
				// hidden at ClipDrawable's starting level of 0.
				tileDrawable.setLevel(10000);
				animationDrawable2.addFrame(tileDrawable, animationDrawable.getDuration(i));
			}
			animationDrawable2.setLevel(10000);
			return animationDrawable2;
		}
		return drawable;
	}
}
