/*
 * Opens a dialog fragment of a chosen class and routes its result back through the FragmentManager
 * fragment-result API. The request key serves as the fragment tag, the result key and an argument,
 * which lets show() close an earlier dialog before opening a new one. Callers fill the arguments
 * bundle with the setters, register a listener, then call show(). The static getters read a result
 * bundle using the same keys the setters write.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.zendeno.libs.core.AppCore;

import java.io.Serializable;
import java.util.HashMap;

public class DialogLauncher {

    public enum DialogEvent {
        UNKNOWN,
        ON_CANCEL,
        ON_FINISHED,
        ON_OPEN,
        ON_COPY_TO_CLIPBOARD,
        ON_MORE_INFO,
        ON_CHIP_INFO,
        ON_EDIT,
        ON_DUPLICATE,
        ON_UP,
        ON_DOWN,
        ON_DELETE,
        ON_SELECT,
        ON_APPEND,
        ON_NEW,
        ON_EXPORT,
        ON_RENAME,
        ON_ASSOCIATE,
        ON_DISASSOCIATE,
        ON_SELECT_YES,
        ON_SELECT_NO,
        ON_SELECT_NEUTRAL,
        ON_SECOND_ACTION
    }

    /**
     * Null both for a null bundle and for a bundle that holds no event.
     */
    public static DialogEvent getEvent(Bundle resultData) {
        if (resultData != null)
            return(DialogEvent)resultData.getSerializable("kDialogEvent");
        return null;
    }

    /**
     * Chooses the Bundle getter from the requested class. The four boxed types use primitive
     * getters, so a missing key yields 0, false, 0f or 0.0, never null. Parcelable is tested
     * before Serializable, so HashMap.class, as stored by setData, falls through to
     * getSerializable. Any other class leaves result null, and cast(null) returns null, while a
     * stored value of a different type makes cast throw.
     */
    public static Object getData(Bundle resultData, Class<?> objectClass) {
        Object result = null;
        if ( (resultData == null) || (objectClass == null) )
            return null;
        if (objectClass == String.class) {
            result = resultData.getString("kDialogData");
        }
        else
        if (objectClass == Integer.class) {
            result =resultData.getInt("kDialogData");
        }
        else
        if (objectClass == Boolean.class) {
            result =resultData.getBoolean("kDialogData");
        }
        else
        if (objectClass == Float.class) {
            result =resultData.getFloat("kDialogData");
        }
        else
        if (objectClass == Double.class) {
            result =resultData.getDouble("kDialogData");
        }
        else
        if (Parcelable.class.isAssignableFrom(objectClass)) {
            result =resultData.getParcelable("kDialogData");
        }
        else
        if (Serializable.class.isAssignableFrom(objectClass)) {
            result =resultData.getSerializable("kDialogData");
        }
        return objectClass.cast(result);
    }

    public static String getAdditionalData(Bundle resultData) {
        if (resultData != null)
            return resultData.getString("kDialogItemAdditionalData");
        return null;
    }

    public static String getItemReference(Bundle resultData) {
        if (resultData != null)
            return resultData.getString("kDialogItemReference");
        return null;
    }

    // Other names of getData, getItemReference and getAdditionalData
    public static Object getExtra(Bundle resultData, Class<?> objectClass) {
        return getData(resultData, objectClass);
    }

    public static String getIdAction(Bundle resultData) {
        return getItemReference(resultData);
    }

    public static String getTitle(Bundle resultData) {
        return getAdditionalData(resultData);
    }

    public interface ResultListener {
        void onResult(Bundle resultData);
    }

    public final FragmentManager fragmentManager;
    public final LifecycleOwner owner;
    public final Class fragmentClass;
    public final String requestKey;
    /**
     * Every setter writes into this one bundle and show() hands it to each new dialog, so values
     * stay set across repeated show() calls.
     */
    public final Bundle arguments;

    public DialogLauncher(BaseActivity activity, Class fragmentClass, String requestKey) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.owner = activity;
        this.fragmentClass = fragmentClass;
        this.requestKey = requestKey;
        this.arguments = new Bundle();
        // Passed along so the dialog gets its request key; addArguments overwrites it if the added
        // bundle holds the same key.
        this.arguments.putString("kDialogRequestKey", requestKey);
    }

    public DialogLauncher(Fragment fragment, Class fragmentClass, String requestKey) {
        // The parent manager is the one holding the fragment itself, so the dialog is added beside
        // that fragment.
        this.fragmentManager = fragment.getParentFragmentManager();
        this.owner = fragment;
        this.fragmentClass = fragmentClass;
        this.requestKey = requestKey;
        this.arguments = new Bundle();
        this.arguments.putString("kDialogRequestKey", requestKey);
    }

    public void addArguments(Bundle args) {
        this.arguments.putAll(args);
    }

    public void setArguments(Bundle args) {
        addArguments(args);
    }

    /**
     * Takes the arguments of a dialog built elsewhere; show() opens a dialog of fragmentClass with
     * them.
     */
    public void setDialog(Fragment dialog) {
        addArguments(dialog.getArguments());
    }

    /**
     * A null map is ignored, keeping any earlier data in place.
     */
    public void setData(HashMap data) {
        if (data != null) {
            this.arguments.putSerializable("kDialogData", data);
        }
    }

    public void setAdditionalData(String data) {
        this.arguments.putString("kDialogItemAdditionalData", data);
    }

    public void setItemReference(String references) {
        this.arguments.putString("kDialogItemReference", references);
    }

    public void setIdAction(String idAction) {
        setItemReference(idAction);
    }

    /**
     * Title shares a key with additional data, and idAction shares one with item reference, so
     * within each pair the later call wins.
     */
    public void setTitle(String title) {
        setAdditionalData(title);
    }

    public void setLayout(int layout) {
        this.arguments.putInt("kDialogLayout", layout);
    }

    public void setResultListener(ResultListener listener) {
        // Results for requestKey reach the listener only while owner is at least started; a second
        // call for the same key replaces the first listener.
        fragmentManager.setFragmentResultListener(requestKey, owner, (s, bundle) -> listener.onResult(bundle));
    }

    public void clearResultListener() {
        fragmentManager.clearFragmentResultListener(requestKey);
    }

    public void release() {
        clearResultListener();
    }

    public void dismissExisting() {
        // Looked up by requestKey because show() uses that key as the tag.
        Fragment existingFragment = fragmentManager.findFragmentByTag(requestKey);
        if ( (existingFragment != null) && (existingFragment instanceof DialogFragmentBase)) {
            try {
                ((DialogFragmentBase)existingFragment).dismiss();
            }
            catch (Exception ex) {
                // Logged and swallowed so that show() still goes on to open the new dialog.
                AppCore.logException(ex);
            }
        }
    }

    public void dismiss() {
        dismissExisting();
    }

    public void show() {
        dismissExisting();
        try {
            // fragmentClass needs a public no-argument constructor and must extend
            // DialogFragmentBase; otherwise the exception is logged and no dialog appears.
            DialogFragmentBase dialog = (DialogFragmentBase)fragmentClass.newInstance();
            dialog.setArguments(this.arguments);
            dialog.show(fragmentManager ,requestKey);
        }
        catch (Exception ex) {
            AppCore.logException(ex);
        }
    }
}
