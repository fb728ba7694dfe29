/*
 * Binds a list of WDListItem objects to recycled row views and loads left thumbnails off the UI
 * thread. getView fills in text, colors and images. For an existing thumbnail file it first checks
 * an LruCache sized in kilobytes and keyed by absolute path; on a miss it starts a ThumbnailLoader
 * and marks the view with an AsyncDrawable that points back to that task. cancelPotentialWork and
 * onPostExecute read that mark, so a recycled view shows only the thumbnail of its current row.
 */
package com.zendeno.wdlist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeno.libs.core.WDCore;
import com.zendeno.nfctools.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WDListViewAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, not copied, so getCount and getView see later changes to
     * it.
     */
    private ArrayList<WDListItem> listData;
    private LayoutInflater layoutInflater;
    private LruCache<String, Bitmap> mBitmapsCache;
    private WDListItemListener myListItemListener = null;

    public WDListViewAdapter(Context context, ArrayList<WDListItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);

        // Get memory class of this device, exceeding this amount will throw an OutOfMemory exception.
        final int memClass = (int) (Runtime.getRuntime().maxMemory()/1024);
        // maxMemory/1024 is the heap limit in KB and one eighth of it becomes the cache budget;
        // for example, a 64 MB heap gives 65536 KB and an 8192 KB cache.
        final int nCacheSize = memClass / 8; // Around 1/8 of available memory

        // Entries are weighed in KB to match the budget; for example, a 96x96 ARGB_8888 thumbnail
        // is 384 row bytes × 96 = 36864 bytes, so 36.
        mBitmapsCache = new LruCache<String, Bitmap>(nCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number of items.
                return getBitmapSize(bitmap) / 1024;
            }
        };
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    public void setListener(WDListItemListener listener) {
        myListItemListener = listener;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // A recycled row is reused as it is, so whatever a row sets must be set again here or it
        // carries over to the next item shown in that view.
        if (convertView == null) {
            vi = layoutInflater.inflate(R.layout.row_layout, null);
        }

        TextView headLineView = (TextView) vi.findViewById(R.id.headline);
        TextView baseLineView = (TextView) vi.findViewById(R.id.baseline);
        ImageView itemLeftImageView = (ImageView) vi.findViewById(R.id.item_image);
        ImageView itemRightImageView = (ImageView) vi.findViewById(R.id.item_image_right);

        // Declared final so the click handlers below capture the item at this position.
        final WDListItem myListItem = listData.get(position);

        headLineView.setText(myListItem.getHeadLine());
        baseLineView.setText(myListItem.getBaseLine());

        if (myListItem.getHeadLineColor() != -1)
            headLineView.setTextColor(myListItem.getHeadLineColor());

        if (myListItem.getBaseLineColor() != -1)
            baseLineView.setTextColor(myListItem.getBaseLineColor());

        // Load Thumbnail

        String thumbnailFilePath = myListItem.getItemLeftThumbnailFilePath();

        // Left image priority: an existing thumbnail file, then the item's left drawable, then its
        // resource ID; otherwise the view is made INVISIBLE and keeps its space.
        File mFile = (thumbnailFilePath != null) ? new File(thumbnailFilePath) : null;
        if (mFile != null && mFile.exists()) {

                itemLeftImageView.setVisibility(View.VISIBLE);
                itemLeftImageView.setImageResource(R.drawable.fm_type_image);

                Bitmap mBitmap = getBitmapFromCache(mFile.getAbsolutePath());
                if ( mBitmap == null ) {
                    // A load starts only if the view is not already loading this same File; a load
                    // for another file on this recycled view is cancelled first.
                    if ( cancelPotentialWork(mFile, itemLeftImageView) ) {
                        ThumbnailLoader task = new ThumbnailLoader(itemLeftImageView);
                        Resources res = WDCore.getInstance().getResources();
                        // Wrapping the placeholder in an AsyncDrawable lets the view itself record
                        // which task owns it.
                        AsyncDrawable asyncDrawable = new AsyncDrawable(res,
                                BitmapFactory.decodeResource(res, R.drawable.fm_type_image), task);
                        itemLeftImageView.setImageDrawable(asyncDrawable);
                        // doInBackground runs on a worker thread and onPostExecute on the UI
                        // thread.
                        task.execute(mFile);
                    }

                } else {
                    itemLeftImageView.setImageBitmap(mBitmap);
                }

        } else if ( myListItem.getItemLeftImageDrawable() != null ) {
            itemLeftImageView.setVisibility(View.VISIBLE);
            itemLeftImageView.setImageDrawable(myListItem.getItemLeftImageDrawable());
        } else if ( myListItem.getItemLeftImage() != -1 ) {
            itemLeftImageView.setVisibility(View.VISIBLE);
            itemLeftImageView.setImageResource(myListItem.getItemLeftImage());
        } else {
            itemLeftImageView.setVisibility(View.INVISIBLE);
        }

        // Right image: drawable first, then resource ID, otherwise INVISIBLE.
        if (myListItem.getItemRightImageDrawable() != null) {
            itemRightImageView.setVisibility(View.VISIBLE);
            itemRightImageView.setImageDrawable(myListItem.getItemRightImageDrawable());
        } else if ( myListItem.getItemRightImage() != -1 ) {
            itemRightImageView.setVisibility(View.VISIBLE);
            itemRightImageView.setImageResource(myListItem.getItemRightImage());
        } else {
            itemRightImageView.setVisibility(View.INVISIBLE);
        }

        // Handlers are attached only when a listener exists at bind time, so setListener must be
        // called before rows are shown.
        if ( myListItemListener != null ) {
            vi.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    myListItemListener.onItemSelected(myListItem);
                }
            });

            itemRightImageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    myListItemListener.onItemControlSelected(myListItem);
                }
            });
        }

        return vi;
    }

    private int getBitmapSize(Bitmap bitmap) { return bitmap.getRowBytes() * bitmap.getHeight(); }

    /**
     * Called from the loader's worker thread; an entry already cached under the key is kept.
     */
    protected void addBitmapToCache(String key, Bitmap bitmap) {
        if (getBitmapFromCache(key) == null)
            mBitmapsCache.put(key, bitmap);
    }

    private Bitmap getBitmapFromCache(String key) { return mBitmapsCache.get(key); }

    /**
     * Returns true when the view has no pending task, or when its task holds a different File
     * reference, in which case that task is cancelled with interruption. Returns false when the
     * task holds this same File object. mFile is set only once doInBackground runs, so a task that
     * has not started never matches.
     */
    public static boolean cancelPotentialWork(File file, ImageView imageView) {

        boolean canStart = true;

        ThumbnailLoader ThumbnailWorkerTask = getThumbnailWorkerTask(imageView);

        if ( ThumbnailWorkerTask != null ) {
            if ( ThumbnailWorkerTask.mFile != file )
                ThumbnailWorkerTask.cancel(true);
            else
                canStart = false;
        }

        return canStart;
    }

    /**
     * Returns null for a null view, a view that shows anything but an AsyncDrawable (such as a
     * finished thumbnail), or a task already collected.
     */
    private static ThumbnailLoader getThumbnailWorkerTask(ImageView imageView) {

        if ( imageView != null ) {
            Drawable drawable = imageView.getDrawable();
            if ( drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getThumbnailWorkerTask();
            }
        }

        return null;
    }

    /**
     * Declared as an inner class so it can reach this adapter's cache through addBitmapToCache.
     */
    class ThumbnailLoader extends AsyncTask<File, Void, Bitmap> {

        public File mFile;
        /**
         * Held weakly so a pending load does not keep a discarded view alive; get() may return
         * null by the time the load finishes.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ThumbnailLoader(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(File... params) {

            Bitmap mBitmap = null;

            if (!isCancelled()) {

                mFile = params[0];

                if (mFile != null) {
                    try {
                        ContentResolver crThumb = WDCore.getInstance().getContentResolver();
                        // Looks up the MediaStore image row whose DATA column equals the file's
                        // absolute path and takes its _ID; a file that is not indexed yields no
                        // row and a null bitmap, so the placeholder stays.
                        Cursor cursor = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=?",
                                new String[]{mFile.getAbsolutePath()}, null);

                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                mBitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb, cursor.getInt(0),
                                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        // Errors such as OutOfMemoryError are caught as well, so a failed
                        // thumbnail leaves only the placeholder.
                        e.printStackTrace();
                    }
                }

                // Cached under the same absolute-path key that getView looks up, so the next bind
                // finds it there.
                if (mBitmap != null)
                    addBitmapToCache(mFile.getAbsolutePath(), mBitmap);

            }

            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                final ThumbnailLoader bitmapWorkerTask = getThumbnailWorkerTask(imageView);

                // The bitmap is applied only if the view still exists and its AsyncDrawable points
                // to this task; if the view was rebound to another row, a newer task owns it.
                // setImageBitmap replaces the AsyncDrawable, which clears the mark.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * A placeholder drawable that also tags its ImageView with the loading task, held weakly so
     * the drawable does not keep the task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {

        private final WeakReference<ThumbnailLoader> thumbnailLoaderWeakReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             ThumbnailLoader bitmapWorkerTask) {
            super(res, bitmap);
            thumbnailLoaderWeakReference =
                    new WeakReference<ThumbnailLoader>(bitmapWorkerTask);
        }

        public ThumbnailLoader getThumbnailWorkerTask() {
            return thumbnailLoaderWeakReference.get();
        }
    }

}
