/*
 * Builds a ghost ImageView that shows a view's current drawing placed in a scene root's
 * coordinates, and merges two animators. createGhostImage maps the view's bounds into scene-root
 * space, captures a bitmap through captureBitmap with the same matrix, then measures and lays out
 * the image at the rounded rectangle. captureBitmap modifies the matrix it receives, and it moves
 * a detached view into the root's overlay while drawing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class TransitionUtils {

    public static final boolean hasOverlaySupport = true;
    public static final boolean hasWindowAttachFix = true;
    public static final boolean isPictureSupported = Build.VERSION.SDK_INT >= 28;

    public static View createGhostImage(
            ViewGroup sceneRoot,
            View view,
            View viewParent) {
        Matrix matrix = new Matrix();
        // Undoes the parent's scroll, then maps from the view to global and from global into
        // sceneRoot's local space.
        matrix.setTranslate(-viewParent.getScrollX(), -viewParent.getScrollY());
        ViewTransforms.mapToGlobal(view, matrix);
        ViewTransforms.mapToLocal(sceneRoot, matrix);
        RectF rectF = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(rectF);
        // E.g. a mapped rect from 10.4,20.6 to 110.4,70.6 rounds to 10,21,110,71, measured exactly
        // 100 by 50.
        int left = Math.round(rectF.left);
        int top = Math.round(rectF.top);
        int right = Math.round(rectF.right);
        int bottom = Math.round(rectF.bottom);
        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Must follow mapRect, because captureBitmap post-translates and scales the matrix.
        Bitmap bitmap = captureBitmap(view, matrix, rectF, sceneRoot);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.measure(
                View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        imageView.layout(left, top, right, bottom);
        return imageView;
    }

    public static Bitmap captureBitmap(
            View view,
            Matrix matrix,
            RectF bounds,
            ViewGroup root) {
        boolean hasOverlay = false;
        boolean addedOverlay = false;
        ViewGroup parent = null;
        int indexInParent = 0;
        if (hasOverlaySupport) {
            hasOverlay = !view.isAttachedToWindow();
            addedOverlay = root != null && root.isAttachedToWindow();
        }
        // Returns null when the view is detached and the root is null or not attached; otherwise
        // it draws.
        if (!TransitionUtils.hasWindowAttachFix || !hasOverlay || addedOverlay) {
            if (TransitionUtils.hasWindowAttachFix && hasOverlay) {
                // A detached view is drawn temporarily inside the root's overlay.
                parent = (ViewGroup) view.getParent();
                indexInParent = parent.indexOfChild(view);
                root.getOverlay().add(view);
            }
            Bitmap bitmap = null;
            int width = Math.round(bounds.width());
            int height = Math.round(bounds.height());
            // A rounded width or height of zero or less skips drawing and yields null.
            if (width > 0 && height > 0) {
                final float MAX_IMAGE_SIZE = 1024 * 1024;
                // Caps the pixel count near 1024*1024: bounds of 2048 by 1024 give scale 0.5 and a
                // 1024 by 512 bitmap; smaller bounds keep scale 1.
                float scale = Math.min(1, MAX_IMAGE_SIZE / (width * height));
                width = Math.round(width * scale);
                height = Math.round(height * scale);
                matrix.postTranslate(-bounds.left, -bounds.top);
                matrix.postScale(scale, scale);
                if (isPictureSupported) {
                    final Picture picture = new Picture();
                    Canvas canvas = picture.beginRecording(width, height);
                    canvas.concat(matrix);
                    view.draw(canvas);
                    picture.endRecording();
                    bitmap = Bitmap.createBitmap(picture);
                } else {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.concat(matrix);
                    view.draw(canvas);
                }
            }
            // Runs only when the view was moved, returning it to its original parent and index.
            if (TransitionUtils.hasWindowAttachFix && hasOverlay) {
                root.getOverlay().remove(view);
                parent.addView(view, indexInParent);
            }
            return bitmap;
        } else {
            // The root is not attached.
            return null;
        }
    }

    /**
     * A null argument returns the other, so two nulls give null; two non-null animators play
     * together in an AnimatorSet.
     */
    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }

}
