package unnamed;

import android.view.View;

public interface WindowInsetsListener {

    InsetsCompat onApplyWindowInsets(View v, InsetsCompat insets);
}
