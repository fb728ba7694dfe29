package com.zendeno.libs.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.zendeno.libs.core.WDApplication;
import com.zendeno.libs.core.WDCore;
import com.zendeno.nfctools.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toolbox to manage NFCTools tasks profiles
 */

public class WDTasksProfilesHelper {

    /**
     * Result code : success
     */
    public final static int SUCCESS = 1;

    /**
     * Error code = -1 : unknow error
     */
    public final static int ERR_UNKNOW = -1;

    /**
     * Error code = -2 : file not found
     */
    public final static int ERR_NOT_FOUND = -2;

    /**
     * Error code = -3 : cannot read profile
     */
    public final static int ERR_READ_PROFILE = -3;

    /**
     * Error code = -4 : cannot write profile
     */
    public final static int ERR_WRITE_PROFILE = -4;

    /**
     * Error code = -5 : cannot delete profile
     */
    public final static int ERR_DELETE_PROFILE = -5;

    /**
     * Error code = -6 : no profile found
     */
    public final static int ERR_NO_PROFILES_FOUND = -6;

    /**
     * Error code = -7 : storage device is not writable
     */
    public final static int ERR_STORAGE_NOT_WRITABLE = -7;

    /**
     * Error code = -8 : storage device cannot create the directory
     */
    public final static int ERR_STORAGE_CANNOT_CREATE_DIR = -8;

    /**
     * Error code = -9 : cannot export profile(s)
     */
    public final static int ERR_EXPORT_PROFILES = -9;

    /**
     * Error code = -10 : cannot convert tasks to JSON
     */
    public final static int ERR_TASKS_TO_JSON = -10;


    /**
     * Load and return list of saved tasks profiles
     *
     * @return Profiles List
     * @throws WDTasksProfilesHelperException if no profile is found
     */
    public static ArrayList<HashMap<String, String>> loadProfilesList() throws WDTasksProfilesHelperException {
        ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
        String profileFileContent;
        JSONObject mJson;

        // List files
        ArrayList<String> mFiles = WDStorage.listPrivateFiles("/profiles/tasks/");

        // Only an empty listing raises ERR_NO_PROFILES_FOUND. If every file is unreadable or
        // malformed, the method returns an empty list instead.
        if (mFiles.isEmpty()) throw new WDTasksProfilesHelperException(ERR_NO_PROFILES_FOUND);

        for (String mFilename : mFiles) {
            profileFileContent = WDStorage.readPrivateFile("/profiles/tasks/" + mFilename);
            // Files that cannot be read or parsed, or that lack one of the three keys read below,
            // are skipped without stopping the loop.
            if (profileFileContent != null) {
                try {
                    mJson = new JSONObject(profileFileContent);

                    HashMap<String, String> myProfile = new HashMap<String, String>();
                    // This stores the bare file name relative to /profiles/tasks/, which is the
                    // form getProfileName, delete, rename and export take.
                    myProfile.put("tasks.profile.filepath", mFilename);
                    myProfile.put("tasks.profile.name", mJson.getString("tasks.profile.name"));
                    myProfile.put("tasks.profile.length", mJson.getString("tasks.profile.length"));
                    myProfile.put("tasks.profile.size", mJson.getString("tasks.profile.size"));

                    mList.add(myProfile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return mList;
    }


    /**
     * Load and return profile name from specifics profile file
     *
     * @param filepath Filepath of the profile located into the WDStorage class
     * @return Profile name
     */
    public static String getProfileName(String filepath) throws WDTasksProfilesHelperException {
        String readContent;

        // A null path is rejected here so it never reaches the path concatenation below.
        if (filepath == null) throw new WDTasksProfilesHelperException(ERR_UNKNOW);

        // If profile exists
        if (WDStorage.isPrivateFileExist("/profiles/tasks/" + filepath)) {
            try {
                readContent = WDStorage.readPrivateFile("/profiles/tasks/" + filepath);
                if (readContent != null) {

                    JSONObject mJson = new JSONObject(readContent);
                    String profileName;
                    profileName = mJson.getString("tasks.profile.name");

                    if (profileName != null) {
                        return profileName;
                    } else {
                        throw new WDTasksProfilesHelperException(ERR_READ_PROFILE);
                    }
                } else {
                    throw new WDTasksProfilesHelperException(ERR_READ_PROFILE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing "tasks.profile.name" key also lands here, since getString throws
                // JSONException for an absent key.
                throw new WDTasksProfilesHelperException(ERR_READ_PROFILE);
            }
        } else {
            throw new WDTasksProfilesHelperException(ERR_NOT_FOUND);
        }
    }


    /**
     * Save tasks (from WDApplication singleton method) as a new tasks profile
     *
     * @param profileName The profile name
     * @return Status (see {@link WDTasksProfilesHelper} for more detail)
     */
    public static int saveTasksAsProfile(String profileName) {
        String filename;
        WDApplication app = WDApplication.getInstance();
        JSONObject mJson = app.exportTasksContentToJSON(profileName);
        // The name only has one-second resolution, so two saves within the same second map to the
        // same file name.
        filename = "/profiles/tasks/" + WDDateTime.getNowToFormatYmdHMS() + ".json";

        if (mJson == null) {
            return WDTasksProfilesHelper.ERR_TASKS_TO_JSON;
        }

        if (!WDStorage.writePrivateFile(filename, mJson.toString().getBytes())) {
            return WDTasksProfilesHelper.ERR_WRITE_PROFILE;
        } else {
            return WDTasksProfilesHelper.SUCCESS;
        }
    }

    /**
     * Save tasks (from WDApplication singleton method) as a new tasks profile
     *
     * @param profileName The profile name
     * @param fileName    The file name
     * @return Status (see {@link WDTasksProfilesHelper} for more detail)
     */
    public static int saveTasksAsProfile(String profileName, String fileName) {
        String filename;
        WDApplication app = WDApplication.getInstance();
        JSONObject mJson = app.exportTasksContentToJSON(profileName);
        // fileName is used as given. It must be a bare name under /profiles/tasks/, and ".json" is
        // not appended.
        filename = "/profiles/tasks/" + fileName;

        if (mJson == null) {
            return WDTasksProfilesHelper.ERR_TASKS_TO_JSON;
        }

        if (!WDStorage.writePrivateFile(filename, mJson.toString().getBytes())) {
            return WDTasksProfilesHelper.ERR_WRITE_PROFILE;
        } else {
            return WDTasksProfilesHelper.SUCCESS;
        }
    }

    /**
     * Delete one tasks' profile knowing its filename
     *
     * @param filename filename of the tasks' profile
     * @return Status (see {@link WDTasksProfilesHelper} for more detail)
     */
    public static int delete(String filename) {
        // Check if the file exists
        if (WDStorage.isPrivateFileExist("/profiles/tasks/" + filename)) {
            // Delete
            if (WDStorage.deletePrivateFile("/profiles/tasks/" + filename)) {
                return WDTasksProfilesHelper.SUCCESS;
            } else {
                return WDTasksProfilesHelper.ERR_DELETE_PROFILE;
            }
        } else {
            return WDTasksProfilesHelper.ERR_NOT_FOUND;
        }
    }

    /**
     * Rename one tasks' profile knowing its filename
     *
     * @param filename       filename of the tasks' profile
     * @param newProfileName The NEW name of the tasks' profile
     * @return Status (see {@link WDTasksProfilesHelper} for more detail)
     */
    public static int rename(String filename, String newProfileName) {
        // Check if the file exists
        if (WDStorage.isPrivateFileExist("/profiles/tasks/" + filename)) {
            // Load
            String readContent = WDStorage.readPrivateFile("/profiles/tasks/" + filename);
            if (readContent != null) {
                // Edit JSON and save
                try {
                    // Only the name key is replaced. All other profile content is written back
                    // under the same file name.
                    JSONObject mJson = new JSONObject(readContent);
                    mJson.put("tasks.profile.name", newProfileName);

                    if (!WDStorage.writePrivateFile("/profiles/tasks/" + filename, mJson.toString().getBytes())) {
                        return WDTasksProfilesHelper.ERR_WRITE_PROFILE;
                    } else {
                        return WDTasksProfilesHelper.SUCCESS;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return WDTasksProfilesHelper.ERR_READ_PROFILE;
            }
        } else {
            return WDTasksProfilesHelper.ERR_NOT_FOUND;
        }

        // Reached only when the try block above threw, for example on invalid JSON in the stored
        // file.
        return WDTasksProfilesHelper.ERR_READ_PROFILE;
    }

    /**
     * Export one tasks' profile knowing its filename
     *
     * @param filename filename of the tasks' profile
     * @return Status (see {@link WDTasksProfilesHelper} for more detail)
     */
    public static int export(String filename) {

        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();
        String sFileName;
        File mFile;

        JSONArray myProfiles = new JSONArray();
        JSONObject mJsonObject;
        FileWriter writer = null;

        // If the file cannot be read, the export still goes ahead and writes an empty array "[]".
        String profileFileContent = WDStorage.readPrivateFile("/profiles/tasks/" + filename);
        if (profileFileContent != null) {
            try {
                mJsonObject = new JSONObject(profileFileContent);
                // The single profile is wrapped in an array, so this output has the same shape as
                // exportAll and as the input of importTasksProfiles.
                myProfiles.put(mJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                return WDTasksProfilesHelper.ERR_READ_PROFILE;
            }
        }

        // Export
        String exportData = myProfiles.toString();

        // Build filename
        sFileName = "export_task_profiles_" + WDDateTime.getNowToFormatYmdHMS() + ".json";

        // Check if writable
        if (!WDStorage.isExternalStorageWritable()) return WDTasksProfilesHelper.ERR_STORAGE_NOT_WRITABLE;

        try {
            // Create directory if needed and open file
            File exportDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zendeno.nfctools/exports/tasks");
            if (!exportDir.exists()) {
                // exists() is checked first because mkdirs() returns false when the directory is
                // already there.
                if (!exportDir.mkdirs()) return WDTasksProfilesHelper.ERR_STORAGE_CANNOT_CREATE_DIR;
            }
            mFile = new File(exportDir, sFileName);
            writer = new FileWriter(mFile);

            // Append data
            writer.append(exportData);
            // Flushed before the share sheet opens so the file holds the full data when a
            // receiving app reads it.
            writer.flush();

            // Share the file
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", mFile);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent chooser = Intent.createChooser(intent, mContext.getString(R.string.export_all_tasks_profile_share_title));
            // mContext is the application context, not an Activity, so starting an activity from
            // it needs FLAG_ACTIVITY_NEW_TASK.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);

            return WDTasksProfilesHelper.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return WDTasksProfilesHelper.ERR_EXPORT_PROFILES;
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A return inside finally overrides the try or catch result. A failure to close
                // therefore reports ERR_UNKNOW even after a successful share.
                return WDTasksProfilesHelper.ERR_UNKNOW;
            }
        }

    }

    /**
     * Export all tasks' profiles
     *
     * @return Status (see {@link WDTasksProfilesHelper} for more detail)
     */
    public static int exportAll() {

        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();
        String sFileName;
        File mFile;

        JSONArray myProfiles = new JSONArray();
        JSONObject mJsonObject;
        FileWriter writer = null;

        String profileFileContent;

        // List files
        ArrayList<String> mFiles = WDStorage.listPrivateFiles("/profiles/tasks/");

        if (mFiles.isEmpty()) return WDTasksProfilesHelper.ERR_NO_PROFILES_FOUND;

        for (String mFilename : mFiles) {
            // Load profile
            profileFileContent = WDStorage.readPrivateFile("/profiles/tasks/" + mFilename);
            if (profileFileContent != null) {
                try {
                    mJsonObject = new JSONObject(profileFileContent);
                    myProfiles.put(mJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unreadable files are skipped, but a single file that is not valid JSON
                    // aborts the whole export with ERR_READ_PROFILE. loadProfilesList skips such
                    // files instead.
                    return WDTasksProfilesHelper.ERR_READ_PROFILE;
                }
            }
        }

        // Export
        String exportData = myProfiles.toString();

        // Build filename
        sFileName = "export_all_task_profiles_" + WDDateTime.getNowToFormatYmdHMS() + ".json";

        // Check if writable
        if (!WDStorage.isExternalStorageWritable())
            return WDTasksProfilesHelper.ERR_STORAGE_NOT_WRITABLE;

        try {
            // Create directory if needed and open file
            File exportDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zendeno.nfctools/exports/tasks");
            if (!exportDir.exists()) {
                if (!exportDir.mkdirs())
                    return WDTasksProfilesHelper.ERR_STORAGE_CANNOT_CREATE_DIR;
            }
            mFile = new File(exportDir, sFileName);
            writer = new FileWriter(mFile);

            // Append data
            writer.append(exportData);
            writer.flush();

            // Share the file
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", mFile);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent chooser = Intent.createChooser(intent, mContext.getString(R.string.export_all_tasks_profile_share_title));
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);

            return WDTasksProfilesHelper.SUCCESS;

        } catch (Exception e) {
            e.printStackTrace();
            return WDTasksProfilesHelper.ERR_EXPORT_PROFILES;
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                // As in export, a close failure replaces any earlier result with ERR_UNKNOW.
                return WDTasksProfilesHelper.ERR_UNKNOW;
            }
        }
    }


    /**
     * Check integrity of all tasks profiles from JSON String
     * test JSON data if all needed key/value are found (check a long part of the JSON tree)
     *
     * @param jsonString JSON string to parse
     * @return true if data looks good (otherwise false)
     */
    public static boolean checkIntegrityOfTasksProfiles(String jsonString) {
        try {
            JSONArray mProfiles = new JSONArray(jsonString);

            // An empty array counts as invalid, so "[]" never passes this check.
            if (mProfiles.length() == 0) {
                return false;
            } else { // Check content of every profile
                for (int i = 0; i < mProfiles.length(); i++) {
                    JSONObject mProfile = mProfiles.getJSONObject(i);

                    // isNull is true both for an absent key and for an explicit JSON null, so
                    // either one fails the check.
                    if (mProfile.isNull("tasks.profile.name") || mProfile.isNull("tasks.profile.date") || mProfile.isNull("tasks.profile.length") || mProfile.isNull("tasks.profile.size")) {
                        return false;
                    } else if (mProfile.isNull("tasks.profile.data")) {
                        return false;
                    } else {
                        JSONArray mProfileDataArray = mProfile.getJSONArray("tasks.profile.data");
                        // A profile with no task entries is rejected.
                        if (mProfileDataArray.length() == 0) {
                            return false;
                        }

                        for (int j = 0; j < mProfileDataArray.length(); j++) {
                            JSONObject mProfileData = mProfileDataArray.getJSONObject(j);

                            // Each task entry must hold "tasks.profile.fields" and
                            // "tasks.profile.config" as objects. A missing key or another type
                            // throws, and the catch below turns that into false. A passing entry
                            // looks like
                            // {"tasks.profile.config":{"requestType":..,"itemTask":..,"itemDescription":..},"tasks.profile.fields":{"field1":..}}.
                            JSONObject jsonFields = (JSONObject) mProfileData.get("tasks.profile.fields");
                            JSONObject jsonConfig = (JSONObject) mProfileData.get("tasks.profile.config");
                            HashMap<String, String> myFields = WDJSONHelper.JSONObjectToHashMap(jsonFields);
                            HashMap<String, String> myConfig = WDJSONHelper.JSONObjectToHashMap(jsonConfig);

                            // Check if some data are present
                            if (!myConfig.containsKey("requestType") || !myConfig.containsKey("itemTask") || !myConfig.containsKey("itemDescription") || !myFields.containsKey("field1"))
                                return false;
                        }


                    }
                }
            }

            return true;
        } catch (Exception e) {
            // Any parse or cast failure anywhere in the tree makes the whole check false rather
            // than propagating.
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Import tasks profiles from JSON data
     *
     * @param jsonString JSON data
     * @return Status
     */
    public static int importTasksProfiles(String jsonString) {
        JSONArray mProfiles;
        try {
            mProfiles = new JSONArray(jsonString);

            if (mProfiles.length() == 0) {
                return WDTasksProfilesHelper.ERR_NO_PROFILES_FOUND;
            } else { // Import every profiles one by one

                for (int i = 0; i < mProfiles.length(); i++) {
                    JSONObject mProfile = mProfiles.getJSONObject(i);
                    String filename;
                    String jsonData = mProfile.toString();

                    // Every profile in one import shares the same second-resolution timestamp, so
                    // the index keeps names distinct, e.g. import_<timestamp>_0.json and
                    // import_<timestamp>_1.json.
                    filename = "/profiles/tasks/" + "import_" + WDDateTime.getNowToFormatYmdHMS() + "_" + String.valueOf(i) + ".json";

                    if (jsonData == null) {
                        return WDTasksProfilesHelper.ERR_TASKS_TO_JSON;
                    }

                    if (!WDStorage.writePrivateFile(filename, jsonData.toString().getBytes())) {
                        // Files already written for earlier profiles stay in place when a later
                        // write fails.
                        return WDTasksProfilesHelper.ERR_WRITE_PROFILE;
                    }
                }

                return WDTasksProfilesHelper.SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed array or a non-object element is reported as ERR_WRITE_PROFILE, not as a
            // read error.
            return WDTasksProfilesHelper.ERR_WRITE_PROFILE;
        }

    }


    /**
     * Parse data and return list of tasks profiles
     *
     * @param jsonData JSON data
     * @return Profiles List
     * @throws WDTasksProfilesHelperException if the data cannot be read or holds no profile
     */
    public static ArrayList<HashMap<String, String>> loadProfilesListFromJson(String jsonData) throws WDTasksProfilesHelperException {
        ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
        JSONArray myProfiles;
        JSONObject myProfile;

        // null input is reported as ERR_READ_PROFILE, the same code as unparseable input.
        if (jsonData == null) throw new WDTasksProfilesHelperException(ERR_READ_PROFILE);

        // Load JSON
        try {
            myProfiles = new JSONArray(jsonData);
            // This is not a JSONException, so it passes the catch below unchanged. Note that an
            // empty array yields ERR_NOT_FOUND here, while importTasksProfiles returns
            // ERR_NO_PROFILES_FOUND for the same input.
            if (myProfiles.length() == 0) throw new WDTasksProfilesHelperException(ERR_NOT_FOUND);

            // Load every profile
            for (int i = 0; i < myProfiles.length(); i++) {
                myProfile = myProfiles.getJSONObject(i);

                HashMap<String, String> myProfileHashMap = new HashMap<String, String>();
                // Unlike loadProfilesList, this requires "tasks.profile.date" and stores no file
                // path. A single profile missing any of these four keys fails the whole call with
                // ERR_READ_PROFILE.
                myProfileHashMap.put("tasks.profile.name", myProfile.getString("tasks.profile.name"));
                myProfileHashMap.put("tasks.profile.date", myProfile.getString("tasks.profile.date"));
                myProfileHashMap.put("tasks.profile.length", myProfile.getString("tasks.profile.length"));
                myProfileHashMap.put("tasks.profile.size", myProfile.getString("tasks.profile.size"));

                mList.add(myProfileHashMap);
            }


            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new WDTasksProfilesHelperException(ERR_READ_PROFILE);
        }
    }

}
