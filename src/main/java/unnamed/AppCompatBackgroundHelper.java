/*
 * Keeps a view's background tint in step with its background, from two sources. The first is an
 * explicit tint set through the setSupportBackgroundTint methods. The second is an internal tint
 * looked up by DrawableTinter from the background resource id. Every setter ends in
 * applySupportBackgroundTint, which on qualifying SDK levels prefers a tint stored on the view
 * through ViewCompat, then the explicit tint, then the internal one. loadFromAttributes seeds the
 * resource id and tints from the view's attributes and style, so it belongs at view construction.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class AppCompatBackgroundHelper {
   public final View view;
   public final DrawableTinter drawableManager;
   public TintInfo backgroundTint;
   public TintInfo internalBackgroundTint;
   public TintInfo tmpInfo;
   public int backgroundResId;

   public AppCompatBackgroundHelper(View view) {
      // -1 means no background resource is known, as after a drawable is set directly.
      this.backgroundResId = -1;
      this.view = view;
      this.drawableManager = DrawableTinter.getInstance();
   }

   public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
      TypedArrayWrapper a = TypedArrayWrapper.obtainStyledFromSetWithDefaults(
              this.view.getContext(),
              attrs,
              ResourceIds3.BackgroundHelper,
              defStyleAttr,
              0
      );

      ViewCompat.saveAttributeDataForStyleable(
              this.view,
              this.view.getContext(),
              ResourceIds3.BackgroundHelper,
              attrs,
              a.getTypedArray(),
              defStyleAttr,
              0
      );

      try {
         if (a.hasValue(ResourceIds3.BackgroundHelper_background)) {
            // The internal tint comes from whatever tint list DrawableTinter knows for this
            // resource; when it knows none, the internal tint is left untouched.
            this.backgroundResId = a.getResourceId(ResourceIds3.BackgroundHelper_background, -1);
            ColorStateList tint = this.drawableManager.getTintList(
                    this.view.getContext(),
                    this.backgroundResId
            );

            if (tint != null) {
               this.setInternalBackgroundTint(tint);
            }
         }

         // The XML tint is stored on the view through ViewCompat, not in backgroundTint, so it is
         // read back later by applySupportTint.
         if (a.hasValue(ResourceIds3.BackgroundHelper_backgroundTint)) {
            ViewCompat.setBackgroundTintList(
                    this.view,
                    a.getColorStateList(ResourceIds3.BackgroundHelper_backgroundTint)
            );
         }

         if (a.hasValue(ResourceIds3.BackgroundHelper_backgroundTintMode)) {
            // The raw attribute int is turned into a mode by DrawableWrapper.parseTintMode, with
            // null passed as the fallback.
            ViewCompat.setBackgroundTintMode(
                    this.view,
                    DrawableWrapper.parseTintMode(
                            a.getInt(ResourceIds3.BackgroundHelper_backgroundTintMode, -1),
                            null
                    )
            );
         }
      } finally {
         // Recycled in finally so the styled attributes are released even when reading one of them
         // throws.
         a.recycle();
      }
   }

   public void onSetBackgroundResource(int resId) {
      this.backgroundResId = resId;
      // A null manager yields a null tint list, which clears the internal tint.
      ColorStateList tintList =
              this.drawableManager != null
                      ? this.drawableManager.getTintList(this.view.getContext(), resId)
                      : null;

      this.setInternalBackgroundTint(tintList);
      this.applySupportBackgroundTint();
   }

   public void onSetBackgroundDrawable(Drawable background) {
      // A drawable set directly has no resource id, so only the internal tint is dropped; an
      // explicit tint set earlier still applies.
      this.backgroundResId = -1;
      this.setInternalBackgroundTint(null);
      this.applySupportBackgroundTint();
   }

   public void setSupportBackgroundTintList(ColorStateList tint) {
      // Created lazily. hasTintList is set even when tint is null, so an explicit null list still
      // counts as set and shadows the internal tint.
      if (this.backgroundTint == null) {
         this.backgroundTint = new TintInfo();
      }

      this.backgroundTint.tintList = tint;
      this.backgroundTint.hasTintList = true;
      this.applySupportBackgroundTint();
   }

   public ColorStateList getSupportBackgroundTintList() {
      ColorStateList returnTint =
              this.backgroundTint != null ? this.backgroundTint.tintList : null;

      return returnTint;
   }

   public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
      if (this.backgroundTint == null) {
         this.backgroundTint = new TintInfo();
      }

      this.backgroundTint.tintMode = tintMode;
      this.backgroundTint.hasTintMode = true;
      this.applySupportBackgroundTint();
   }

   public PorterDuff.Mode getSupportBackgroundTintMode() {
      PorterDuff.Mode returnTintMode =
              this.backgroundTint != null ? this.backgroundTint.tintMode : null;

      return returnTintMode;
   }

   public void applySupportBackgroundTint() {
      Drawable background = this.view.getBackground();
      if (background != null) {
         // Precedence: the view-stored tint wins when shouldApplyFrameworkTint is true and the
         // view has a tint list or mode. Otherwise the explicit tint wins over the internal one.
         // With no background nothing is tinted.
         if (!this.shouldApplyFrameworkTint() || !this.applySupportTint(background)) {
            if (this.backgroundTint != null) {
               DrawableTinter.applyTint(
                       background,
                       this.backgroundTint,
                       this.view.getDrawableState()
               );
            } else if (this.internalBackgroundTint != null) {
               DrawableTinter.applyTint(
                       background,
                       this.internalBackgroundTint,
                       this.view.getDrawableState()
               );
            }
         }
      }
   }

   public void setInternalBackgroundTint(ColorStateList tint) {
      if (tint != null) {
         if (this.internalBackgroundTint == null) {
            this.internalBackgroundTint = new TintInfo();
         }

         this.internalBackgroundTint.tintList = tint;
         this.internalBackgroundTint.hasTintList = true;
      } else {
         this.internalBackgroundTint = null;
      }

      this.applySupportBackgroundTint();
   }

   public final boolean applySupportTint(Drawable background) {
      // One scratch TintInfo is reused across calls; clear() wipes the previous call's values
      // before the view's list and mode are copied in.
      if (this.tmpInfo == null) {
         this.tmpInfo = new TintInfo();
      }

      TintInfo info = this.tmpInfo;
      info.clear();
      ColorStateList tintList = ViewCompat.getBackgroundTintList(this.view);
      if (tintList != null) {
         info.hasTintList = true;
         info.tintList = tintList;
      }

      PorterDuff.Mode tintMode = ViewCompat.getBackgroundTintMode(this.view);
      if (tintMode != null) {
         info.hasTintMode = true;
         info.tintMode = tintMode;
      }

      // With neither a list nor a mode on the view there is nothing to apply, and false sends the
      // caller to the explicit or internal tint.
      if (!info.hasTintList && !info.hasTintMode) {
         return false;
      } else {
         DrawableTinter.applyTint(background, info, this.view.getDrawableState());
         return true;
      }
   }

   public final boolean shouldApplyFrameworkTint() {
      // Trace: SDK 21 gives true; SDK 28 gives true only when an internal tint exists, so with
      // none it gives false; SDK 19 gives false.
      int sdk = Build.VERSION.SDK_INT;
      boolean shouldApply;
      if (sdk > 21) {
         shouldApply = this.internalBackgroundTint != null;
      } else {
         shouldApply = sdk == 21;
      }

      return shouldApply;
   }
}
