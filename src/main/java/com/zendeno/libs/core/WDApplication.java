/*
 * Holds one process-wide store for an NFC tag tool, together with the constants that its screens,
 * intents, preferences and profile files share. getInstance lazily creates the single object,
 * which keeps three item lists (read, write, tasks) and a map from each item's hash to its
 * NFCToolsTagRecord. The put, update and remove methods change a list and then the map, and they
 * add or subtract each record's getTotalSize in writeSize or writeTasksSize so both totals follow
 * the lists. Preference helpers store orientation, the rate-modal state and tag-ID-to-task-profile
 * links. The export methods turn the write list or the task list into a JSONObject profile.
 */
package com.zendeno.libs.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import com.zendeno.libs.commons.WDCryptography;
import com.zendeno.libs.commons.WDDateTime;
import com.zendeno.libs.nfc.NFCToolsTagRecord;
import com.zendeno.wdlist.WDListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint's NewApi warnings are suppressed for the whole class, so API-level checks on calls here are
 * not reported.
 */
@SuppressLint("NewApi")
public class WDApplication implements Serializable{

	/** Actions ---------------------------------------------------------------------------------- */

	public final static int ACTION_READ_TAG = 0;
	public final static int ACTION_WRITE_TAG = 1;
	public final static int ACTION_WRITE_TASK_TAG = 2;
	public final static int ACTION_ERASE_TAG = 3;
	public final static int ACTION_LOCK_TAG = 4;
	/**
	 * Copy actions come as two steps, and infinite copy also has two steps. Only the int stored
	 * through setAction says which one is pending.
	 */
	public final static int ACTION_COPY_TAG_STEP_1 = 5;
	public final static int ACTION_COPY_TAG_STEP_2 = 6;
	public final static int ACTION_INFINITE_COPY_TAG_STEP_1 = 7;
	public final static int ACTION_INFINITE_COPY_TAG_STEP_2 = 8;
	public final static int ACTION_READ_MEMORY_TAG = 9;
	public final static int ACTION_FORMAT_MEMORY_TAG = 10;
	public final static int ACTION_SET_TAG_PASSWORD = 11;
	public final static int ACTION_UNSET_TAG_PASSWORD = 12;

	/** Store tag -------------------------------------------------------------------------------- */

	public static final int STORE_TAG = 1;

	/** Intent requests -------------------------------------------------------------------------- */

	public static final String KEY_REQUEST_TYPE               = 	"requestType";
	public static final String KEY_REQUEST_MODE               = 	"requestMode";
	
	/**
	 * Request modes are plain ints sent with KEY_REQUEST_MODE, with 0 meaning no special mode.
	 */
	public final static int REQUEST_MODE_NONE                 =   0;
	public final static int REQUEST_MODE_WRITE                =   1;
	public final static int REQUEST_MODE_TASKS                =   2;
	public final static int REQUEST_MODE_OPTION               =   3;

	/** Intent actions --------------------------------------------------------------------------- */

	public static final String KEY_INTENT_TASKS_PROFILE       =  "TasksProfile";
	/**
	 * Intent action strings are matched exactly by the receiving components, so changing any of
	 * them breaks the link to the other package.
	 */
	public static final String KEY_INTENT_ACTION_RUN_TASKS_PROFILE = "com.zendeno.nfctasks.LAUNCH_PROFILE";
	public static final String KEY_INTENT_ACTION_SELECT_FILEPATH = "com.zendeno.nfctasks.FILE_MANAGER";
	public static final String KEY_INTENT_ACTION_SELECT_FILEPATH_DROID_AUTOMATION = "com.zendeno.droidautomation.FILE_MANAGER";
	public static final String KEY_INTENT_ACTION_SELECT_BLUETOOTH_DEVICE = "com.zendeno.nfctasks.SELECT_BLUETOOTH_DEVICE";
	public static final String KEY_INTENT_ACTION_SELECT_BLUETOOTH_DEVICE_DROID_AUTOMATION = "com.zendeno.droidautomation.SELECT_BLUETOOTH_DEVICE";
	public static final String KEY_INTENT_FILE_MANAGER_TITLE = "kIntentKeyFileManagerTitle";
	public static final String KEY_INTENT_SELECTION_TYPE      = "kIntentKeySelectionType";

	/**
	 * Extra keys under which a selected file path or Bluetooth MAC address comes back in a result
	 * intent.
	 */
	public static final String KEY_INTENT_DATA_FILEPATH       = "kIntentKeySelectedPath";
	public static final String KEY_INTENT_DATA_BLUETOOTH_MAC  = "BluetoothMacAddress";

	public final static int KEY_INTENT_SELECT_UNKNOW            =     0;
	public final static int KEY_INTENT_SELECT_FILE                =    1;
	public final static int KEY_INTENT_SELECT_DIRECTORY        =    2;
	public final static int KEY_INTENT_SELECT_IMAGE                =  3;
	public final static int KEY_INTENT_SELECT_SOUND                =  4;
	/**
	 * SELECT_ALL has the value 0, the same as KEY_INTENT_SELECT_UNKNOW, so a receiver that
	 * compares ints cannot tell the two selection types apart.
	 */
	public final static int KEY_INTENT_SELECT_ALL                    =0;

	/** Intent tasker keys ----------------------------------------------------------------------- */

	public static final String TASKER_PACKAGE_NAME            =  "com.zendeno.nfctasks";
	public static final String PROEDITION_PACKAGE_NAME        =  "com.zendeno.nfctools.pro";
	public static final String CURRENT_PACKAGE_NAME           =  "com.zendeno.wdnfc";
	/**
	 * isDroidAutomation compares the running package name with these two free/pro names, and a
	 * match changes how getOrientation behaves.
	 */
	public static final String DROID_AUTOMATION_FREE_PACKAGE_NAME =  "com.zendeno.droidautomation.free";
	public static final String DROID_AUTOMATION_PRO_PACKAGE_NAME =  "com.zendeno.droidautomation.pro";
	public static final String DONATE_PACKAGE_NAME            =  "com.zendeno.donate";
	public static final String REUSE_PLUGIN_PACKAGE_NAME      =  "com.zendeno.nfctools.plugin.reuse";
	/**
	 * Keys for passing an item's task, record, update flag, description, fields and hash in intent
	 * extras.
	 */
	public static final String KEY_ITEM_TASK                  =  "itemTask";
	public static final String KEY_ITEM_TASK_EXTRA            =  "itemTaskExtra";
	public static final String KEY_ITEM_RECORD                =  "itemRecord";
	public static final String KEY_ITEM_RECORD_EXTRA          =  "itemRecordExtra";
	public static final String KEY_ITEM_UPDATE                =  "itemUpdate";
	public static final String KEY_ITEM_DESCRIPTION           =  "itemDescription";
	public static final String KEY_ITEM_FIELDS                =  "itemFields";
	public static final String KEY_ITEM_HASH                  =  "itemHash";

	/** Data ------------------------------------------------------------------------------------- */
	
	public static final String KEY_FIELD_1                   = "field1";
	public static final String KEY_FIELD_2                   = "field2";
	public static final String KEY_FIELD_3                   = "field3";
	public static final String KEY_FIELD_4                   = "field4";
	public static final String KEY_FIELD_5                   = "field5";
	public static final String KEY_FIELD_6                   = "field6";
	public static final String KEY_FIELD_7                   = "field7";
	public static final String KEY_FIELD_8                   = "field8";
	public static final String KEY_FIELD_9                   = "field9";
	public static final String KEY_FIELD_10                  = "field10";
	public static final String KEY_FIELD_11                  = "field11";
	public static final String KEY_FIELD_12                  = "field12";
	public static final String KEY_FIELD_13                  = "field13";
	public static final String KEY_FIELD_14                  = "field14";
	public static final String KEY_FIELD_15                  = "field15";

	/** APIs / FAQ ------------------------------------------------------------------------------- */

	public static final String API_DEVELOPERS_LINK_FR = "http://fr.api.vendor.example/";
	public static final String API_DEVELOPERS_LINK_EN = "http://en.api.vendor.example/";
	public static final String FAQ_LINK_FR = "http://fr.faq.vendor.example/";
	public static final String FAQ_LINK_EN = "http://en.faq.vendor.example/";

	/** Preferences ------------------------------------------------------------------------------ */

	public static final String KEY_PREF_ORIENTATION            =   "keyPreferenceOrientation";
    public static final String KEY_PREF_RATE_MODAL             =   "keyPreferenceRateModal";
	/**
	 * Each tag-to-profile link is stored as a preference whose key is this prefix plus the tag ID.
	 * For example, tag ID "ABC" is stored under "REUSE-ID:ABC", with the task profile filename as
	 * its value.
	 */
	public static final String KEY_REUSE_ID_PREFIX             =   "REUSE-ID:";
	/**
	 * These values match ActivityInfo's SCREEN_ORIENTATION_LANDSCAPE (0) and
	 * SCREEN_ORIENTATION_PORTRAIT (1), so a stored value can serve directly as a requested
	 * orientation.
	 */
	public final static int KEY_ORIENTATION_LANDSCAPE             = 0;
	public final static int KEY_ORIENTATION_PORTRAIT              = 1;

    /**
     * getRateModalState returns this value when the preference has never been written.
     */
    public final static int DEFAULT_VALUE_PREF_RATE_MODAL          = 1;

	/** Paths ------------------------------------------------------------------------------------ */

    public static final String PATH_ROOT                        =   "/";
    /**
     * The relative paths below are built by concatenation. For example, PATH_TAGS_HISTORY becomes
     * "/history/tags/" and PATH_TASKS_PROFILES becomes "/profiles/tasks/".
     */
    public static final String PATH_SAVED_TAGS                = PATH_ROOT + "saved_tags/";
    public static final String PATH_TAGS_HISTORY              = PATH_ROOT + "history" + "/tags/";
    public static final String PATH_TASKS_HISTORY             = PATH_ROOT + "history" + "/tasks/";
    public static final String PATH_TAGS_PROFILES             = PATH_ROOT + "profiles" + "/tags/";
    public static final String PATH_TASKS_PROFILES            = PATH_ROOT + "profiles" + "/tasks/";
	/**
	 * These export directories have no leading slash, unlike the PATH_ constants above, so they
	 * resolve against whatever base directory the caller joins them to.
	 */
	public static final String PATH_EXPORT_TAGS_PROFILES      = "Android/data/com.zendeno.nfctools/exports/tags";
	public static final String PATH_EXPORT_TASKS_PROFILES     = "Android/data/com.zendeno.nfctools/exports/tasks";

	/** Prefixes --------------------------------------------------------------------------------- */

	public static final String PREFIX_EXPORT_TAGS_PROFILES    =  "export_tag_profiles_";
	public static final String PREFIX_EXPORT_TASKS_PROFILES   =  "export_task_profiles_";
	public static final String PREFIX_EXPORT_ALL_TAGS_PROFILES = "export_all_tag_profiles_";
	public static final String PREFIX_EXPORT_ALL_TASKS_PROFILES = "export_all_task_profiles_";

	/**
	 * Both profile kinds are JSON, which matches the JSONObject built by the two export methods at
	 * the end of the class.
	 */
	public static final String FILE_MIMETYPE_TAGS_PROFILES   =  "application/json";
	public static final String FILE_MIMETYPE_TASKS_PROFILES  =  "application/json";
	public static final String FILE_EXT_TAGS_PROFILES        =  ".json";
	public static final String FILE_EXT_TASKS_PROFILES       =  ".json";

	/** JSON tags profile ------------------------------------------------------------------------ */

	public static final String KEY_JSON_TAG_PROFILE_NAME      =  "tag.profile.name";
	public static final String KEY_JSON_TAG_PROFILE_DATE      =  "tag.profile.date";
	public static final String KEY_JSON_TAG_PROFILE_LENGTH    =  "tag.profile.length";
	public static final String KEY_JSON_TAG_PROFILE_SIZE      =  "tag.profile.size";
	public static final String KEY_JSON_TAG_PROFILE_DATA      =  "tag.profile.data";

	/**
	 * Inside each element of the data array, "fields" and "config" hold one item's getFields and
	 * getConfig maps as JSON objects.
	 */
	public static final String KEY_JSON_TAG_PROFILE_FIELDS    =  "tag.profile.fields";
	public static final String KEY_JSON_TAG_PROFILE_CONFIG    =  "tag.profile.config";
	
	/** JSON tasks profile ----------------------------------------------------------------------- */

	public static final String KEY_JSON_TASKS_PROFILE_NAME     = "tasks.profile.name";
	public static final String KEY_JSON_TASKS_PROFILE_DATE     = "tasks.profile.date";
	public static final String KEY_JSON_TASKS_PROFILE_LENGTH   = "tasks.profile.length";
	public static final String KEY_JSON_TASKS_PROFILE_SIZE     = "tasks.profile.size";
	public static final String KEY_JSON_TASKS_PROFILE_DATA     = "tasks.profile.data";

	public static final String KEY_JSON_TASKS_PROFILE_FIELDS   = "tasks.profile.fields";
	public static final String KEY_JSON_TASKS_PROFILE_CONFIG   = "tasks.profile.config";

	/** JSON profile file paths ------------------------------------------------------------------ */

    public static final String KEY_JSON_TAG_PROFILE_FILEPATH   =  "tag.profile.filepath";
	public static final String KEY_JSON_TASKS_PROFILE_FILEPATH =  "tasks.profile.filepath";
	
	/** Menu options ----------------------------------------------------------------------------- */

	public final static int OPTION_SAVE_TAGS_PROFILES         =   1;
	/**
	 * Tag profile options use 1–8, task profile options use 9–16, and list clearing and running or
	 * reusing profiles use 17–20, so every option code is distinct.
	 */
	public final static int OPTION_LOAD_TAGS_PROFILES         =   2;
	public final static int OPTION_MANAGE_TAGS_PROFILES       =   3;
	public final static int OPTION_RENAME_TAGS_PROFILES       =   4;
	public final static int OPTION_IMPORT_TAGS_PROFILES       =   5;
	public final static int OPTION_IMPORT_RECORDS_FROM_TAG    =   6;
	public final static int OPTION_EXPORT_TAGS_PROFILES       =   7;
	public final static int OPTION_EXPORT_ALL_TAGS_PROFILES   =   8;

	public final static int OPTION_SAVE_TASKS_PROFILES        =   9;
	public final static int OPTION_LOAD_TASKS_PROFILES        =   10;
	public final static int OPTION_MANAGE_TASKS_PROFILES      =   11;
	public final static int OPTION_RENAME_TASKS_PROFILES      =   12;
	public final static int OPTION_IMPORT_TASKS_PROFILES      =   13;
	public final static int OPTION_IMPORT_TASKS_FROM_TAG      =   14;
	public final static int OPTION_EXPORT_TASKS_PROFILES      =   15;
	public final static int OPTION_EXPORT_ALL_TASKS_PROFILES  =   16;

	public final static int OPTION_CLEAR_RECORDS_LIST         =   17;
	public final static int OPTION_CLEAR_TASKS_LIST           =   18;

	public final static int OPTION_RUN_TASKS_PROFILES         =   19;
	public final static int OPTION_REUSE_TAG_TASKS_PROFILES   =   20;

	/**
	 * The UID is fixed so that a serialized WDApplication can still be read back after the class
	 * is recompiled. A class change that alters the fields needs a matching change here.
	 */
	private static final long serialVersionUID = -1422813160026449955L;	
    public static final String STATE_KEY                     = "com.zendeno.core.WDApplication.savedInstanceState";

	/**
	 * Each list owns its WDListItems in display order. Items in the write and task lists get a
	 * hash when added, and that hash keys their record in myTagRecords.
	 */
	private ArrayList<WDListItem> myReadContent              = new ArrayList<WDListItem>();
	private ArrayList<WDListItem> myWriteContent             = new ArrayList<WDListItem>();
	private ArrayList<WDListItem> myTasksContent             = new ArrayList<WDListItem>();
	private int currentTabPosition                           = 0;
	/**
	 * Starts at 1, and initializeInfiniteCopyCounter resets it to 1, not 0.
	 */
	private int countInfiniteCopy                            = 1;
	/**
	 * Holds one of the ACTION_ codes. The default 0 is ACTION_READ_TAG.
	 */
	private int currentAction                                = 0;
	/**
	 * A single flag backs both isWritingMode and isReadingMode, so the two are always opposites.
	 */
	private boolean writeTag                                 = false;
	/**
	 * Running total of getTotalSize for records counted through the write-list methods. Reading
	 * items never change it.
	 */
	private int writeSize                                    = 0;
	/**
	 * Starts above zero: 18 plus the 20 characters of TASKER_PACKAGE_NAME, or 38, before any task
	 * is added. Task records then add their getTotalSize on top.
	 */
	private int writeTasksSize                               = 18 + TASKER_PACKAGE_NAME.length();
	/**
	 * Static, so the single instance is not part of the serialized state.
	 */
	private static WDApplication instance                    = null;
	/**
	 * Replaced by every preference getter and reused by setOrientation and setRateModalState,
	 * which do not fetch preferences themselves.
	 */
	private SharedPreferences mSharedPreferences;
	
	/**
	 * Transient, so Java serialization keeps the lists and size totals but leaves out the records
	 * keyed by item hash.
	 */
	private transient HashMap<String, NFCToolsTagRecord> myTagRecords  = new HashMap<String, NFCToolsTagRecord>();

	private boolean isProVersion = false;

	/**
	 * Private so that getInstance is the only way to get an object.
	 */
	private WDApplication(){}

	/** Singleton --------------------------------------------------------------------------------- */

	public static synchronized WDApplication getInstance(){
		// Creation happens inside a synchronized method, so two threads calling at once still
		// share one instance.
		if(instance == null){
			instance = new WDApplication();
		}
		return instance;
	}

	/** Versions ---------------------------------------------------------------------------------- */

	public void setProVersion(boolean isPro){
		this.isProVersion = isPro;
	}

	public boolean isProVersion(){
		return this.isProVersion;
	}

	/** Mode (read/write) ------------------------------------------------------------------------- */

	public void setReadingMode(){
		// Reading mode is the default because writeTag starts false.
		this.writeTag = false;
	}

	public void setWritingMode(){
		this.writeTag = true;
	}

	public boolean isWritingMode(){
		return this.writeTag;
	}

	public boolean isReadingMode(){
		return !this.writeTag;
	}

	/** Current action --------------------------------------------------------------------------- */

	public void setAction(int action){
		this.currentAction = action;
	}

	public int getAction(){
		return this.currentAction;
	}

	/** Store tag -------------------------------------------------------------------------------- */

	public static int getStoreTag(){
		// Static accessor for STORE_TAG, so it can be read without the singleton.
		return STORE_TAG;
	}

	/** Tab position ----------------------------------------------------------------------------- */

	public void setTabPosition(int position){
		// Only stored here. The value has meaning only to whatever tab UI sets and reads it.
		this.currentTabPosition = position;
	}

	public int getTabPosition(){
		return this.currentTabPosition;
	}

	/** Writing size ----------------------------------------------------------------------------- */

	public int getWritingSize(){
		return this.writeSize;
	}

	/** Infinite counter ------------------------------------------------------------------------- */

	public void initializeInfiniteCopyCounter(){
		// Used together with the ACTION_INFINITE_COPY steps: reset to 1 at the start, then
		// incremented after each copy.
		this.countInfiniteCopy = 1;
	}

	public void incrementInfiniteCopyCounter(){
		this.countInfiniteCopy += 1;
	}

	public int getInfiniteCopyCounter(){
		return this.countInfiniteCopy;
	}

	/** Orientation ------------------------------------------------------------------------------ */


    public int getOrientation(Context mAppContext){
		// Stays -1 (SCREEN_ORIENTATION_UNSPECIFIED) for the packages matched by isDroidAutomation,
		// so those packages follow the sensor and ignore the saved preference.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        // Droid Automation use -1 mode
		if(!isDroidAutomation()){
			// Only this branch refreshes mSharedPreferences. When isDroidAutomation is true, the
			// cached handle is left as it was.
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext.getApplicationContext());
			// With no stored value, portrait (1) is returned.
			orientation = mSharedPreferences.getInt(KEY_PREF_ORIENTATION, KEY_ORIENTATION_PORTRAIT);
		}

		return orientation;
	}

	/**
	 * Reads the package name from WDCore's instance on each call, with no caching.
	 */
	public boolean isDroidAutomation(){
		return (DROID_AUTOMATION_FREE_PACKAGE_NAME.equals(WDCore.getInstance().getPackageName()) 
				|| DROID_AUTOMATION_PRO_PACKAGE_NAME.equals(WDCore.getInstance().getPackageName()));
	}

	public void setOrientation(int value){
		// Uses the handle cached by an earlier getter, so one of them must have run first. commit
		// writes synchronously before returning.
		mSharedPreferences.edit().putInt(KEY_PREF_ORIENTATION, value).commit();
	}

    /** Rate modal state */

    public int getRateModalState(Context mAppContext){
        // Refreshes the shared handle, so setRateModalState may follow this call.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext.getApplicationContext());
        return mSharedPreferences.getInt(KEY_PREF_RATE_MODAL, DEFAULT_VALUE_PREF_RATE_MODAL);
    }

    public void setRateModalState(int value){
        mSharedPreferences.edit().putInt(KEY_PREF_RATE_MODAL, value).commit();
    }

	/** Reuse tag options ------------------------------------------------------------------------ */

	public String getAssociatedTaskProfileFromTagID(Context mAppContext, String tagID){
		// Returns null when no profile is linked to the tag ID.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext.getApplicationContext());
		return mSharedPreferences.getString(KEY_REUSE_ID_PREFIX + tagID, null);
	}

	public String getAssociatedTagIDFromProfileName(Context mAppContext, String profileName){
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext.getApplicationContext());
		// getAll is needed because the lookup goes from value to key, so every stored preference
		// is scanned.
		Map<String, ?> keys = mSharedPreferences.getAll();

		String result = null;

		// Returns the first matching entry found. With several tag IDs linked to the same profile,
		// which one comes back depends on the map's iteration order.
		for(Map.Entry<String,?> entry : keys.entrySet()) {

			String currentKey = entry.getKey();

			if(currentKey.startsWith(KEY_REUSE_ID_PREFIX)){
				// toString lets non-string preference values be compared too. Only an exact,
				// case-sensitive match counts.
				if(entry.getValue().toString().equals(profileName)){
					// Removes the prefix to recover the tag ID. For example, key "REUSE-ID:ABC"
					// gives "ABC".
					result = currentKey.replace(KEY_REUSE_ID_PREFIX, "");
					break;
				}
			}

		}

		return result;
	}

	public void setAssociatedTaskProfileByTagID(Context mAppContext, String tagID, String taskProfileFilename){
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext.getApplicationContext());
		// Overwrites any profile already linked to this tag ID, so each tag maps to one filename
		// at most.
		mSharedPreferences.edit().putString(KEY_REUSE_ID_PREFIX + tagID, taskProfileFilename).commit();
	}

	public void removeAssociatedTaskProfileByTagID(Context mAppContext, String tagID){
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext.getApplicationContext());
		mSharedPreferences.edit().remove(KEY_REUSE_ID_PREFIX + tagID).commit();
	}

	public void removeAssociatedTaskProfileByProfileName(Context mAppContext, String profileName){
		// Removes only the first link found by the reverse lookup. If nothing matches, nothing
		// changes.
		String reuseID = getAssociatedTagIDFromProfileName(mAppContext, profileName);
		if(reuseID != null) {
			removeAssociatedTaskProfileByTagID(mAppContext, reuseID);
		}
	}

	/** Reading --------------------------------------------------------------------------------- */

	public void putReadingContent(WDListItem item){
		// This overload neither assigns a hash nor stores a record, so the item keeps whatever
		// hash it already has.
		this.myReadContent.add(item);
	}

	public void putReadingContent(WDListItem item, NFCToolsTagRecord tagRecord){
		this.myReadContent.add(item);
		// Stores the record under the item's current hash. Both flags are false, so neither size
		// total changes.
		putNFCTagRecord(item.getHash(), tagRecord, false, false);
	}

	/** Writing --------------------------------------------------------------------------------- */

	public void putWritingContent(WDListItem item, NFCToolsTagRecord tagRecord){
		// A fresh hash is set before the item is added, and the record is stored and counted in
		// writeSize under that same hash.
		item.setHash(WDCryptography.getUUID());
		this.myWriteContent.add(item);
		putNFCTagRecord(item.getHash(), tagRecord, true, false);
	}

	public void updateWritingContent(String hashID, WDListItem item, NFCToolsTagRecord tagRecord){
		// Changing an element with set during the loop does not change the list's structure, and
		// the loop breaks right after, so the iteration stays valid. hashID is dereferenced and
		// must not be null.
		for(WDListItem _item : myWriteContent){
			if(hashID.equals(_item.getHash())){
				// The new item inherits the old hash so the record map and later lookups keep
				// matching it.
				item.setHash(hashID);
				// indexOf uses WDListItem's equals to find the slot of the matched item. When no
				// hash matches, neither the list nor the record map changes.
				myWriteContent.set(myWriteContent.indexOf(_item), item);
				updateNFCTagRecord(hashID, tagRecord, true, false);
				break;
			}
		}
	}

	public void removeWritingContent(WDListItem item){
		// The record is removed through the item's hash, and its size is subtracted from writeSize
		// only if a record is found.
		this.myWriteContent.remove(item);
		removeNFCTagRecord(item.getHash(), true, false);
	}

	public void upWritingContent(WDListItem item){
		// Swaps the item with the one before it. An item not in the list leaves the order
		// unchanged. Callers must not move the first item up, because index -1 makes
		// Collections.swap throw IndexOutOfBoundsException.
		final int currentPos = myWriteContent.indexOf(item);
		if(currentPos != -1){
			Collections.swap(myWriteContent, currentPos, currentPos - 1);
		}
	}

	public void downWritingContent(WDListItem item){
		// Swaps the item with the one after it. Callers must not move the last item down, because
		// the index past the end makes Collections.swap throw.
		final int currentPos = myWriteContent.indexOf(item);
		if(currentPos != -1){
			Collections.swap(myWriteContent, currentPos, currentPos + 1);
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes a caller makes skip the size bookkeeping done
	 * by the methods above.
	 */
	public ArrayList<WDListItem> getWritingContent(){
		return this.myWriteContent;
	}

	public int indexOfWDListItemFromWritingContent(WDListItem item){
		return this.myWriteContent.indexOf(item);
	}
	
	public int getWritingContentSize(){
		return this.myWriteContent.size();
	}

	public int indexOfWDListItemFromTasksContent(WDListItem item){
		return this.myTasksContent.indexOf(item);
	}
	
	public int getTasksContentSize(){
		return this.myTasksContent.size();
	}
	
	/**
	 * Linear search by hash, returning the first match. A null hash, or no match, gives null.
	 */
	public WDListItem getWDListItemFromReadingContent(String hash){
		WDListItem myItem = null;
		if(hash != null){
			for(WDListItem _item : this.myReadContent){
				if (hash.equals(_item.getHash())) {
					myItem = _item;
					break;
				}
			}
		}
		return myItem;
	}
	
	public WDListItem getWDListItemFromWritingContent(String hash){
		WDListItem myItem = null;
		if(hash != null){
			for(WDListItem _item : this.myWriteContent){
				if (hash.equals(_item.getHash())) {
					myItem = _item;
					break;
				}
			}
		}
		return myItem;
	}
	
	public WDListItem getWDListItemFromTasksContent(String hash){
		WDListItem myItem = null;
		if(hash != null){
			for(WDListItem _item : this.myTasksContent){
				if (hash.equals(_item.getHash())) {
					myItem = _item;
					break;
				}
			}
		}
		return myItem;
	}
	
	public ArrayList<WDListItem> getReadingContent(){
		return this.myReadContent;
	}
	
	public void clearReadingContent(){
		// Replaces the list rather than clearing it, so a list returned earlier by
		// getReadingContent keeps its old items.
		this.myReadContent = new ArrayList<WDListItem>();
	}
	
	public boolean writingContentIsEmpty(){
		return this.myWriteContent.isEmpty();
	}

	public boolean readingContentIsEmpty(){
		return this.myReadContent.isEmpty();
	}
	
	/** Tasks ----------------------------------------------------------------------------------- */
	
	public int getTasksSize(){
		// Includes the fixed 38-character base from the field initializer, so an empty task list
		// still reports 38.
		return this.writeTasksSize;
	}
	
	public void putTaskContent(WDListItem item, NFCToolsTagRecord tagRecord){
		// Follows the same pattern as putWritingContent, but the record's size goes into
		// writeTasksSize instead of writeSize.
		item.setHash(WDCryptography.getUUID());
		this.myTasksContent.add(item);
		putNFCTagRecord(item.getHash(), tagRecord, false, true);
	}

	public void updateTaskContent(String hashID, WDListItem item, NFCToolsTagRecord tagRecord){
		for(WDListItem _item : myTasksContent){
			if(hashID.equals(_item.getHash())){
				item.setHash(hashID);
				myTasksContent.set(myTasksContent.indexOf(_item), item);
				updateNFCTagRecord(hashID, tagRecord, false, true);
				break;
			}
		}
	}

	public void removeTaskContent(WDListItem item){
		this.myTasksContent.remove(item);
		removeNFCTagRecord(item.getHash(), false, true);
	}

	public void upTaskContent(WDListItem item){
		final int currentPos = myTasksContent.indexOf(item);
		if(currentPos != -1){
			Collections.swap(myTasksContent, currentPos, currentPos - 1);
		}
	}

	public void downTaskContent(WDListItem item){
		final int currentPos = myTasksContent.indexOf(item);
		if(currentPos != -1){
			Collections.swap(myTasksContent, currentPos, currentPos + 1);
		}
	}

	public ArrayList<WDListItem> getTasksContent(){
		return this.myTasksContent;
	}

	/**
	 * IDs come back in list order. putTaskContent does not check isAlreadyOnTasksContent, so an ID
	 * can appear more than once.
	 */
	public List<Integer> getTasksIDs(){
		List<Integer> myList = new ArrayList<Integer>();
		for(WDListItem _item : this.myTasksContent){
			myList.add(_item.getItemID());
		}
		return myList;
	}

	/**
	 * Matches on getItemID, not on hash, and stops at the first hit.
	 */
	public boolean isAlreadyOnTasksContent(int taskID){
		boolean isHere = false;
		for(WDListItem _item : this.myTasksContent){
			if (_item.getItemID() == taskID) {
				isHere = true;
				break;
			}
		}
		return isHere;
	}
	
	public boolean tasksContentIsEmpty(){
		return this.myTasksContent.isEmpty();
	}
	
	/** Records storage ------------------------------------------------------------------------- */
	
	public void putNFCTagRecord(String hashID, NFCToolsTagRecord tagRecord, boolean updateWriteSize, boolean updateTaskSize) {

		// The two flags choose which total gets the record's size. Passing both adds it to both
		// totals, and passing neither just stores the record.
		if(updateWriteSize){
			this.writeSize += tagRecord.getTotalSize();
		}
		
		if(updateTaskSize){
			this.writeTasksSize += tagRecord.getTotalSize();
		}
		
		// HashMap.put replaces any record already stored under the same hash.
		myTagRecords.put(hashID, tagRecord);
	}

	public void updateNFCTagRecord(String hashID, NFCToolsTagRecord tagRecord, boolean updateWriteSize, boolean updateTaskSize) {

		// The old record is needed to take its size off before the new size is added. For example,
		// writeSize 50, old record 20 and new record 30 give 50 − 20 + 30 = 60.
		final NFCToolsTagRecord previousMessage = myTagRecords.get(hashID);

		// An unknown hash leaves both totals and the map unchanged, so the new record is dropped
		// rather than inserted.
		if(previousMessage != null){
			
			if(updateWriteSize){
				this.writeSize = this.writeSize - previousMessage.getTotalSize() + tagRecord.getTotalSize();
			}

			if(updateTaskSize){
				this.writeTasksSize = this.writeTasksSize - previousMessage.getTotalSize() + tagRecord.getTotalSize();
			}

			myTagRecords.put(hashID, tagRecord);
		}
	}

	public void removeNFCTagRecord(String hashID, boolean updateWriteSize, boolean updateTaskSize) {

		// An unknown hash is a no-op. Otherwise the stored record's own size is subtracted,
		// whatever the item now holds.
		final NFCToolsTagRecord previousMessage = myTagRecords.get(hashID);

		if(previousMessage != null){

			if(updateWriteSize){
				this.writeSize -= previousMessage.getTotalSize();
			}

			if(updateTaskSize){
				this.writeTasksSize -= previousMessage.getTotalSize();
			}

			myTagRecords.remove(hashID);
		}
	}
	
	public NFCToolsTagRecord getNFCTagRecord(String hashID) {
		return myTagRecords.get(hashID);
	}

	/** Clear ----------------------------------------------------------------------------------- */

	public void removeAllWritingContent(){

		// removeNFCTagRecord changes only the map, not this list, so iterating while removing is
		// allowed. Each item's counted size is subtracted back out of writeSize.
		for(WDListItem _item : this.myWriteContent){
			removeNFCTagRecord(_item.getHash(), true, false);
		}

		// The list is cleared in place, so references returned earlier by getWritingContent see it
		// empty.
		this.myWriteContent.clear();
	}
	
	public void removeAllTasksContent(){
		
		for(WDListItem _item : this.myTasksContent){
			removeNFCTagRecord(_item.getHash(), false, true);
		}
		
		this.myTasksContent.clear();
	}

	/** JSON storage ---------------------------------------------------------------------------- */

	public JSONObject exportWritingContentToJSON(String name){
		// The profile holds a name, a timestamp from WDDateTime, the item count, writeSize and a
		// data array with one object per write item, in list order.
		JSONObject mJSON = new JSONObject();
		try {
			mJSON.put(KEY_JSON_TAG_PROFILE_NAME, name);
			mJSON.put(KEY_JSON_TAG_PROFILE_DATE, WDDateTime.getNowToFormat2445());
			mJSON.put(KEY_JSON_TAG_PROFILE_LENGTH, getWritingContentSize());
			mJSON.put(KEY_JSON_TAG_PROFILE_SIZE, getWritingSize());

			final JSONArray mJSONData = new JSONArray();

			for(WDListItem _item : myWriteContent){                   
				final JSONObject mData = new JSONObject();
				// JSONObject(Map) builds a new JSON object from each item's fields and config
				// maps.
				mData.put(KEY_JSON_TAG_PROFILE_FIELDS, new JSONObject(_item.getFields()));
				mData.put(KEY_JSON_TAG_PROFILE_CONFIG, new JSONObject(_item.getConfig()));

				mJSONData.put(mData);
			}

			mJSON.put(KEY_JSON_TAG_PROFILE_DATA, mJSONData);

		} catch (Exception e) {
			// Any failure while building makes the method return null rather than a partial
			// profile, so callers must check for null.
			e.printStackTrace();
			mJSON = null;
		}

		return mJSON;
	}

	public JSONObject exportTasksContentToJSON(String name){
		// Mirrors exportWritingContentToJSON, using the tasks keys and the task list.
		JSONObject mJSON = new JSONObject();
		try {
			mJSON.put(KEY_JSON_TASKS_PROFILE_NAME, name);
			mJSON.put(KEY_JSON_TASKS_PROFILE_DATE, WDDateTime.getNowToFormat2445());
			mJSON.put(KEY_JSON_TASKS_PROFILE_LENGTH, getTasksContentSize());
			// getTasksSize includes the 38-character base, so this size is at least 38 even for an
			// empty task list.
			mJSON.put(KEY_JSON_TASKS_PROFILE_SIZE, getTasksSize());

			final JSONArray mJSONData = new JSONArray();

			for(WDListItem _item : myTasksContent){                   
				final JSONObject mData = new JSONObject();
				mData.put(KEY_JSON_TASKS_PROFILE_FIELDS, new JSONObject(_item.getFields()));
				mData.put(KEY_JSON_TASKS_PROFILE_CONFIG, new JSONObject(_item.getConfig()));

				mJSONData.put(mData);
			}

			mJSON.put(KEY_JSON_TASKS_PROFILE_DATA, mJSONData);

		} catch (Exception e) {
			e.printStackTrace();
			mJSON = null;
		}

		return mJSON;
	}
}
