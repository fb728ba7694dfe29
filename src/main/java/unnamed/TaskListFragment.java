/*
 * Shows the task list screen. It inflates a layout for the current orientation, wires the bottom
 * bar buttons to the host activity, and lists tasks in a draggable RecyclerView fed by a
 * TaskViewModel scoped to the activity. LiveData observers push the task count and the task list
 * into the views. Clicking an item opens a dialog through DialogLauncher, and the dialog's result
 * bundle becomes view model calls to edit, delete or duplicate the item. Views, listeners and
 * observers are all set up in onCreateView, and the other methods rely on that having run.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskListFragment extends Fragment implements ItemActionListener, ItemClickListener {

    // Views
    public ItemAdapter taskAdapter;
    public Button writeButton;
    public Button moreButton;
    public View divider;
    public Button downloadButton;
    public ItemTouchHelper itemTouchHelper;

    // ViewModel & Dialog
    public TaskViewModel taskViewModel;
    public DialogLauncher taskDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setButtonsVisible repeats this orientation test to choose matching rules for resizing
        // the buttons.
        View main = inflater.inflate((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? LayoutRes.fragment_tasks_land : LayoutRes.fragment_tasks, container, false);

        // Get views references
        writeButton = (Button) main.findViewById(ViewIds.write_tasks_button);
        moreButton = (Button) main.findViewById(ViewIds.more_tasks_button);
        divider = (View) main.findViewById(ViewIds.buttons_separator);
        downloadButton = (Button) main.findViewById(ViewIds.download_tasks_button);
        Button btnAdd = (Button) main.findViewById(ViewIds.add_task_button);

        // Set onClick handlers for bottom bar
        TaskActions taskActions = ((TaskActions) getActivity());
        // The cast requires the host activity to implement TaskActions; when getActivity returns
        // null, none of the four buttons gets a click handler.
        if (taskActions != null) {
            downloadButton.setOnClickListener(v -> taskActions.downloadNFCTasks(v));
            writeButton.setOnClickListener(v -> taskActions.writeTasks(v));
            btnAdd.setOnClickListener(v -> taskActions.addTask(v));
            moreButton.setOnClickListener(v -> taskActions.moreTasksOptions(v));
        }

        //////////////////////////////////////////////////
        // Create RecyclerView, ItemAdapter and Item listener
        //////////////////////////////////////////////////

        RecyclerView taskListRecyclerView = (RecyclerView) main.findViewById(ViewIds.tasks_list);

        // Add layout manager and separator to RecyclerView
        taskListRecyclerView.setLayoutManager(new LinearLayoutManager(main.getContext()));
        taskListRecyclerView.addItemDecoration(new DividerItemDecoration(taskListRecyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // Create the adapter and register this fragment as its listener
        this.taskAdapter = new ItemAdapter(new ArrayList<>());
        // The fragment fills both listener roles, so its override methods below receive the
        // adapter's callbacks.
        this.taskAdapter.setItemActionListener(this);

        // Handle click event on Task
        this.taskAdapter.setItemClickListener(this);

        // Configure ItemTouchHelper for drag and drop
        ItemDragCallback dragCb = new ItemDragCallback(this.taskAdapter);
        this.itemTouchHelper = new ItemTouchHelper(dragCb);
        // The helper is kept in a field because onStartDrag later hands view holders to it.
        this.itemTouchHelper.attachToRecyclerView(taskListRecyclerView);

        // Add adapter to RecyclerView
        taskListRecyclerView.setAdapter(this.taskAdapter);

        // Hide download button when NFCTask package is installed
        if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
            // The same check runs again in onResume, so the button can still be hidden after this view
            // is built.
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
        }

        //////////////////////////////////////////////////
        // Prepare ViewModel and Editor Dialog
        //////////////////////////////////////////////////

        AppServices deps = AppServices.getInstance();
        TaskViewModel.Factory factory = new TaskViewModel.Factory(deps.taskRepository);
        // The view model is scoped to the activity, so it outlives this fragment's view, and a
        // recreated view gets the same instance.
        this.taskViewModel = new ViewModelProvider(requireActivity(), factory)
                .get(TaskViewModel.class);

        // A new launcher is made for each view; onDestroyView clears the result listener that
        // registerDialogResultListener puts on it.
        this.taskDialog = new DialogLauncher(this, ItemActionDialog.class, "SectionTasksNFC.DialogItemFragment");

        //////////////////////////////////////////////////
        // Set observers for LiveData
        //////////////////////////////////////////////////

        taskViewModel.getTaskCountLiveData().observe(getViewLifecycleOwner(), taskCount -> {
            // Observers are tied to the view lifecycle owner, so they stop when this view is
            // destroyed, and a recreated view registers new ones.
            this.updateTaskCount((Integer) taskCount);
        });

        taskViewModel.getTaskListLiveData().observe(getViewLifecycleOwner(), taskList -> {
            this.submitTaskList((List) taskList);
        });

        // Observe dialogAction events
        this.observeDialogAction();

        // Observe events
        this.observeEvents();

        // Listen for dialog results
        this.registerDialogResultListener();

        return main;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hide download button when NFCTask package is installed
        if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
            // Repeats the onCreateView check at each resume, so a package installed while away
            // hides the button on return; the button is never shown again here.
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {

        // Clear listeners
        super.onDestroyView();
        // This pairs with registerDialogResultListener, which runs again on each onCreateView.
        if (taskDialog != null) {
            taskDialog.clearResultListener();
        }
    }

    //////////////////////////////////////////////////
    // Item listening
    //////////////////////////////////////////////////
    @Override
    public void onItemClick(ListItem item) {

        this.showTaskDialog(item);
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press opens the same dialog as a tap.
        this.showTaskDialog(item);
    }

    // Forward the view holder to the touch helper
    @Override
    public void onStartDrag(ItemAdapter.ViewHolder viewHolder) {
        // Starts a manual drag for this holder; itemTouchHelper is only set in onCreateView, so
        // this relies on the view having been created.
        itemTouchHelper.startDrag(viewHolder);
    }

    // Handle item move
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The positions are passed to the view model unchanged.
        this.taskViewModel.moveItem(fromPosition, toPosition);
    }

    /**
     * Builds the dialog flags as strings. The up and down controls are always hidden, and edit is
     * hidden only when TaskType.isEditable rejects the type, so a non-editable type gives three
     * entries, each "true".
     */
    public final void showTaskDialog(ListItem item) {

        TaskType type = TaskType.fromValue(item.getType());

        // Prepare display modes
        HashMap tag_map = new HashMap<String, String>();
        if (TaskType.isEditable(type) == false) {
            tag_map.put("kDialogHideEdit", String.valueOf(true));
        }
        tag_map.put("kDialogHideUp", String.valueOf(true));
        tag_map.put("kDialogHideDown", String.valueOf(true));

        // Display new modal
        this.showDialog(tag_map, item.getItemReference());
    }

    /**
     * Installs the handler for dialog results; it runs once per onCreateView and is undone in
     * onDestroyView.
     */
    public final void registerDialogResultListener() {

        this.taskDialog.setResultListener(bundle -> {
            this.handleDialogResult(bundle);
        });
    }

    /**
     * Every handled event first dismisses the dialog through the view model. Edit, delete and
     * duplicate then act on the item reference from the bundle, and do nothing further when that
     * reference is null. A null event returns before any dismissal, and events not listed fall
     * through the switch with no effect.
     */
    public final void handleDialogResult(Bundle bundle) {

        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        String itemReference = DialogLauncher.getItemReference(bundle);
        if (event == null) return;

        switch (event) {
            case ON_EDIT:
                taskViewModel.dismissDialog();
                if (itemReference != null) {
                    FilamentModel task = taskViewModel.getItem(itemReference);
                    // A null result from getItem means the editor is not opened.
                    if (task != null) {
                        this.openTaskEditor(task);
                    }
                }
                break;

            case ON_DELETE:
                taskViewModel.dismissDialog();
                if (itemReference != null) {
                    taskViewModel.deleteItem(itemReference);
                }
                break;

            case ON_DUPLICATE:
                taskViewModel.dismissDialog();
                if (itemReference != null) {
                    taskViewModel.duplicateItem(itemReference);
                }
                break;

            case ON_CANCEL:
            case ON_FINISHED:
                taskViewModel.dismissDialog();
                break;
        }
    }

    private void observeDialogAction() {

        this.taskViewModel.getDialogActionLiveData().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create(action -> {
            this.handleDialogAction((TaskViewModel.DialogAction) action);
        }));
    }

    public final void handleDialogAction(TaskViewModel.DialogAction action) {

        // Only CLOSE_TASK_DIALOG is acted on, and any other action is ignored.
        if (action == TaskViewModel.DialogAction.CLOSE_TASK_DIALOG) {
            taskDialog.dismissExisting();
        }
    }

    private void observeEvents() {

        this.taskViewModel.getEventLiveData().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create(event -> {

        }));
    }

    //////////////////////////////////////////////////
    // Applying changes to view
    //////////////////////////////////////////////////

    public final void updateTaskCount(Integer taskCount) {

        // The observed value decides only whether the buttons show. The label count comes from
        // getTaskCount, so a count of 3 gives the write_tasks string, then " / 3 ", then the tasks
        // string.
        if (taskCount > 0) {
            int ntask = this.taskViewModel.getTaskCount();
            String writeString = getString(ResourceIds8.write_tasks) + " / " + ntask + " " + getString(ResourceIds8.tasks);
            writeButton.setText(writeString);

            setButtonsVisible(true);

        } else {
            setButtonsVisible(false);

        }
    }

    public final void submitTaskList(List taskList) {

        this.taskAdapter.setItems(ListItemFactory.fromList(taskList));
    }

    /**
     * In landscape, hiding removes the write button and the divider with GONE and gives More
     * weight 2 and no start margin, so it fills the row. Showing sets both buttons to weight 1,
     * with More at width 0 and a 10-pixel start margin, so they split the row. In portrait only
     * visibility changes, and INVISIBLE keeps the space of the hidden views.
     */
    public final void setButtonsVisible(boolean visible) {

        // Special case for landscape where
        // the Write button takes half the space and More the other half
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (visible) {
                LinearLayout.LayoutParams writeParams = (LinearLayout.LayoutParams) writeButton.getLayoutParams();
                writeParams.weight = 1;
                writeButton.setLayoutParams(writeParams);

                LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) moreButton.getLayoutParams();
                moreParams.weight = 1;
                moreParams.width = 0;
                moreParams.setMarginStart(10);
                moreButton.setLayoutParams(moreParams);

                writeButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) moreButton.getLayoutParams();
                moreParams.weight = 2;
                moreParams.setMarginStart(0);
                moreButton.setLayoutParams(moreParams);

                writeButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            Button activeButton = writeButton;

            if (visible) {
                activeButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                activeButton.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    //////////////////////////////////////////////////
    // Actions
    //////////////////////////////////////////////////

    public final void openTaskEditor(FilamentModel task) {

        // Returns without doing anything when the task is null or when its type has no registered
        // activity class.
        if (task == null) return;

        Class<?> cls = TaskRegistry.getActivityClass(TaskType.fromValue(task.getType()));
        if (cls == null) return;

        Intent intent = new Intent(getContext(), cls);
        // The editor activity receives the task hash under "itemHash", and the receiving activity
        // must read that same key.
        intent.putExtra("itemHash", task.getHash());

        this.startActivity(intent);
    }

    //////////////////////////////////////////////////
    // Helpers
    //////////////////////////////////////////////////

    public final void showDialog(HashMap map, String itemReference) {

        // Layout, data and item reference are all set before show, so the dialog opens with this
        // item's flags.
        this.taskDialog.setLayout(LayoutRes.dialog_item);
        this.taskDialog.setData(map);
        this.taskDialog.setItemReference(itemReference);
        this.taskDialog.show();
    }

}
