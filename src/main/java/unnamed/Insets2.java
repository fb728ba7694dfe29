/*
 * Immutable left, top, right, bottom inset value. of() hands back the shared EMPTY instance for
 * all zeros, and the Rect and Insets factories route through it. max combines two values side by
 * side, and toPlatformInsets converts back to android.graphics.Insets.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;

public final class Insets2 {
   public static final Insets2 EMPTY = new Insets2(0, 0, 0, 0);

   
   public final int left;
   
   public final int top;
   
   public final int right;
   
   public final int bottom;

   /**
    * Side by side, for example (1,5,0,0) and (3,2,0,0) give (3,5,0,0).
    */
   public static Insets2 max(Insets2 first, Insets2 second) {
      return of(
              Math.max(first.left, second.left),
              Math.max(first.top, second.top),
              Math.max(first.right, second.right),
              Math.max(first.bottom, second.bottom)
      );
   }

   public static Insets2 of(int left, int top, int right, int bottom) {
      // Returns the shared instance for all zeros. The public constructor can still make other
      // zero objects, but equals compares fields, so they are still equal to EMPTY.
      return left == 0 && top == 0 && right == 0 && bottom == 0
              ? EMPTY
              : new Insets2(left, top, right, bottom);
   }

   public static Insets2 fromRect(Rect rect) {
      return of(rect.left, rect.top, rect.right, rect.bottom);
   }

   public static Insets2 fromInsets(Insets insets) {
      return of(insets.left, insets.top, insets.right, insets.bottom);
   }

   public Insets toPlatformInsets() {
      return Insets2.PlatformHelper.of(this.left, this.top, this.right, this.bottom);
   }

   public Insets2(int l, int t, int r, int b) {
      this.left = l;
      this.top = t;
      this.right = r;
      this.bottom = b;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && Insets2.class == other.getClass()) {
         Insets2 insets = (Insets2) other;
         if (this.bottom != insets.bottom) {
            return false;
         } else if (this.left != insets.left) {
            return false;
         } else if (this.right != insets.right) {
            return false;
         } else {
            return this.top == insets.top;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Example: (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810.
      return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
   }

   @Override
   public String toString() {
      return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
   }

   
   public abstract static class PlatformHelper {
      public static Insets of(int left, int top, int right, int bottom) {
         // android.graphics.Insets exists only from API 29, so this call needs that level.
         return Insets.of(left, top, right, bottom);
      }
   }
}
