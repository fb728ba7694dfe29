package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens: an AppCompatActivity under the other names its screens call.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // Toolbar as the action bar
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setupActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setSupportToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    // Back handling
    public OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }

    public OnBackPressedDispatcher getBackPressDispatcher() {
        return getOnBackPressedDispatcher();
    }

    public OnBackPressedDispatcher getBackHandler() {
        return getOnBackPressedDispatcher();
    }

    // Activity results
    public final <I, O> ActivityResultLauncher<I> registerForResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return registerForActivityResult(contract, callback);
    }

    public final <I, O> ActivityResultLauncher<I> registerLauncher(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return registerForActivityResult(contract, callback);
    }

    public final <I, O> ActivityResultLauncher<I> registerResultLauncher(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return registerForActivityResult(contract, callback);
    }

    // Window insets (DialogHelper)
    public static void applyWindowInsetsToActivity(BaseActivity activity) {
        DialogHelper.applyWindowInsetsToActivity(activity);
    }
}
