package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Wraps input content information, backed by {@link InputContentInfo} on API level 25 and above.
 */
public final class InputContentWrapper {
    /**
     * Chosen once at construction; every accessor delegates to it.
     */
    public final InputContentInfoImpl impl;

    public InputContentWrapper(InputContentInfoImpl impl) {
        this.impl = impl;
    }

    /**
     * Creates a new instance of {@link InputContentWrapper}.
     *
     * @param contentUri  content URI
     * @param description {@link ClipDescription} object that includes metadata
     *                    such as the MIME type of {@code contentUri}.
     * @param linkUri     (optional) a URI to be referenced from the content {@code URI}.
     */
    public InputContentWrapper(Uri contentUri,
                               ClipDescription description, Uri linkUri) {
        // InputContentInfo exists only from API 25 (N_MR1); older platforms keep the values in
        // plain fields instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            impl = new InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            impl = new InputContentInfoLegacy(contentUri, description, linkUri);
        }
    }

    /**
     * Wraps an {@code InputContentInfo} object.
     *
     * @param inputContentInfo an {@code InputContentInfo} object to be wrapped
     * @return a wrapped object, or {@code null}
     *         if {@code inputContentInfo} is {@code null} or the API level is below 25.
     */
    public static InputContentWrapper wrap(final Object inputContentInfo) {
        // No platform object exists below API 25, so there is nothing to wrap there.
        if (inputContentInfo == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        // The argument must be an InputContentInfo, or the cast throws ClassCastException.
        final InputContentInfoImpl impl = new InputContentInfoApi25(inputContentInfo);
        return new InputContentWrapper(impl);
    }

    /**
     * Returns the content {@code URI}.
     */
    public Uri getContentUri() {
        return impl.getContentUri();
    }

    /**
     * Returns the description of the content.
     */
    public ClipDescription getDescription() {
        return impl.getDescription();
    }

    /**
     * Returns the optional {@code URI} referenced from the content {@code URI}.
     */
    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    /**
     * Requests temporary access to the content {@code URI}.
     */
    public void requestPermission() {
        // Does nothing below API 25.
        impl.requestPermission();
    }

    /**
     * Returns the underlying {@code InputContentInfo} object.
     *
     * @return the underlying {@code InputContentInfo} object. {@code null} if the API level
     *         is below 25.
     */
    public Object getInfoObject() {
        // Null below API 25, since no platform object exists.
        return impl.getInfoObject();
    }

    /**
     * Delegates every call to the platform InputContentInfo it holds.
     */
    public static final class InputContentInfoApi25 implements InputContentInfoImpl {
        public final InputContentInfo mObject;

        public InputContentInfoApi25(Object inputContentInfo) {
            mObject = (InputContentInfo) inputContentInfo;
        }

        public InputContentInfoApi25(Uri contentUri,
                                     ClipDescription description, Uri linkUri) {
            mObject = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public Uri getContentUri() {
            return mObject.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return mObject.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return mObject.getLinkUri();
        }

        @Override
        public void requestPermission() {
            mObject.requestPermission();
        }

        @Override
        public Object getInfoObject() {
            return mObject;
        }
    }

    /**
     * Stores the three values as given; permission requests do nothing and no platform object is
     * returned.
     */
    public static final class InputContentInfoLegacy implements InputContentInfoImpl {
        public final Uri mContentUri;
        public final ClipDescription mDescription;
        public final Uri mLinkUri;

        public InputContentInfoLegacy(Uri contentUri,
                                      ClipDescription description, Uri linkUri) {
            mContentUri = contentUri;
            mDescription = description;
            mLinkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return mContentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return mDescription;
        }

        @Override
        public Uri getLinkUri() {
            return mLinkUri;
        }

        @Override
        public void requestPermission() {
            // Do nothing on older API platforms.
        }

        @Override
        public Object getInfoObject() {
            // Do nothing on older API platforms.
            return null;
        }
    }

    public interface InputContentInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        Object getInfoObject();
    }
}
