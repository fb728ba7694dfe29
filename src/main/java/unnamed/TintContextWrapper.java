/*
 * Wraps a Context so that its Resources, and when supported its Theme, go through ThemedResources
 * or CachingResources. wrap is the entry point: it asks shouldWrap, then reuses a cached wrapper
 * for the same base context or creates one. The cache keeps only weak references, in a shared list
 * guarded by sCacheLock. The overridden getters then serve the wrapper's own resources, assets and
 * theme.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TintContextWrapper extends ContextWrapper {
   public static final Object sCacheLock = new Object();
   /**
    * Created on the first wrap that needs it; all reads and writes happen inside sCacheLock.
    */
   public static ArrayList sWrapperCache;
   public final Resources mResources;
   public final Resources.Theme mTheme;

   public TintContextWrapper(Context context) {
      super(context);
      // With ThemedResources the wrapper owns a fresh Theme copied from the base context's theme,
      // so later setTheme calls change only this copy.
      if (ThemedResources.isSupported()) {
         this.mResources = new ThemedResources(this, context.getResources());
         this.mTheme = this.mResources.newTheme();
         this.mTheme.setTo(context.getTheme());
      } else {
         this.mResources = new CachingResources(this, context.getResources());
         // Without a Theme of its own, getTheme and setTheme fall through to ContextWrapper.
         this.mTheme = null;
      }

   }

   public static boolean shouldWrap(Context context) {
      // Refuses contexts that are already wrappers or already carry wrapped resources, which
      // prevents nested wrapping. Otherwise it returns ThemedResources.isSupported, so wrap never
      // builds the CachingResources variant.
      if (!(context instanceof TintContextWrapper) && !(context.getResources() instanceof CachingResources) && !(context.getResources() instanceof ThemedResources)) {
         return ThemedResources.isSupported();
      } else {
         return false;
      }
   }

   public static Context wrap(Context context) {
      if (shouldWrap(context)) {
         synchronized(sCacheLock) {
            if (sWrapperCache != null) {
               // Drop references whose wrappers have been collected
               for(int i = sWrapperCache.size() - 1; i >= 0; --i) {
                  WeakReference ref = (WeakReference)sWrapperCache.get(i);
                  if (ref == null || ref.get() == null) {
                     sWrapperCache.remove(i);
                  }
               }

               for(int i = sWrapperCache.size() - 1; i >= 0; --i) {
                  WeakReference ref = (WeakReference)sWrapperCache.get(i);
                  TintContextWrapper wrapper = ref != null ? (TintContextWrapper)ref.get() : null;
                  // The base context is matched by reference, so each distinct context object gets
                  // its own wrapper.
                  if (wrapper != null && wrapper.getBaseContext() == context) {
                     return wrapper;
                  }
               }
            } else {
               sWrapperCache = new ArrayList();
            }

            TintContextWrapper wrapper = new TintContextWrapper(context);
            // Only a weak reference is stored, so the cache does not keep the wrapper or its base
            // context alive.
            sWrapperCache.add(new WeakReference(wrapper));
            return wrapper;
         }
      } else {
         return context;
      }
   }

   @Override
   public AssetManager getAssets() {
      return this.mResources.getAssets();
   }

   @Override
   public Resources getResources() {
      return this.mResources;
   }

   @Override
   public Resources.Theme getTheme() {
      return this.mTheme == null ? super.getTheme() : this.mTheme;
   }

   @Override
   public void setTheme(int resId) {
      if (this.mTheme == null) {
         super.setTheme(resId);
      } else {
         // Passing true forces the applied style's attributes to override those already set on the
         // copied theme.
         this.mTheme.applyStyle(resId, true);
      }

   }
}
