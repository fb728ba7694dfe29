/*
 * Collects an ordered list of intents that forms a back stack and launches them together as one
 * new task. addParentStack and addParentStackFromComponent walk the declared parent-activity
 * chain, inserting ancestors ahead of the intents they add. addNextIntent appends, and
 * startActivitiesWithOptions launches the list with the first intent clearing the task.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable<Intent> {
    public interface ParentActivity {
        Intent getSupportParentActivityIntent();
    }

    public final ArrayList<Intent> intents = new ArrayList<>();
    public final Context context;

    public TaskStackBuilder(Context context) {
        this.context = context;
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        intents.add(nextIntent);
        return this;
    }

    public TaskStackBuilder addParentStack(Activity sourceActivity) {
        // An activity implementing ParentActivity supplies its own parent intent; a null answer
        // falls back to the parent that NavUtils reads for the activity.
        Intent parent = (sourceActivity instanceof ParentActivity)
                ? ((ParentActivity) sourceActivity).getSupportParentActivityIntent() : null;
        if (parent == null) {
            parent = NavUtils.getParentActivityIntent(sourceActivity);
        }

        if (parent != null) {
            ComponentName target = parent.getComponent();
            // A parent without an explicit component is resolved through the package manager so
            // that its own ancestors can be looked up.
            if (target == null) {
                target = parent.resolveActivity(context.getPackageManager());
            }
            addParentStackFromComponent(target);
            addNextIntent(parent);
        }
        return this;
    }

    public TaskStackBuilder addParentStackFromComponent(ComponentName componentName) {
        int insertAt = intents.size();
        try {
            Intent parent = NavUtils.getParentActivityIntent(context, componentName);
            while (parent != null) {
                // Each ancestor is inserted at the index fixed before the loop, so older ancestors
                // end up before younger ones. For C with parent B and grandparent A, an empty list
                // becomes [A, B].
                intents.add(insertAt, parent);
                parent = NavUtils.getParentActivityIntent(context, parent.getComponent());
            }
            return this;
        } catch (PackageManager.NameNotFoundException e) {
            // A component the package manager cannot find is logged and rethrown as
            // IllegalArgumentException.
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
    }

    public void startActivities() {
        startActivitiesWithOptions(null);
    }

    public void startActivitiesWithOptions(final Bundle options) {
        // An empty list only logs an error and starts nothing.
        if (intents.isEmpty()) {
            Logger.error(
                    "No intents added to TaskStackBuilder; cannot startActivities");
            return;
        }
        Intent[] intentsArray = intents.toArray(new Intent[0]);
        // The first intent is copied before CLEAR_TASK and NEW_TASK are added, so the stored
        // intent keeps its own flags.
        intentsArray[0] = new Intent(intentsArray[0]).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
        // If ContextCompat.startActivities reports failure, only the last intent is started, as a
        // new task.
        if (!ContextCompat.startActivities(context, intentsArray, options)) {
            Intent lastIntent = new Intent(intentsArray[intentsArray.length - 1]);
            lastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lastIntent);
        }
    }

    @Override
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }
}
