/*
 * Stores tag profiles as JSON files in the private "/profiles/tags/" folder through WDStorage, and
 * lets callers list, name, save, delete, rename, validate, import and export them. Each stored
 * file holds one profile object keyed by "tag.profile.*" entries. An export wraps profiles in a
 * JSON array, which is the same shape that checkIntegrityOfTagProfiles, importTagProfiles and
 * loadProfilesListFromJson parse. Methods report the outcome either as an int (SUCCESS = 1, a
 * negative ERR_* code otherwise) or by throwing WDTagProfilesHelperException with one of those
 * codes. The storage folder is the only state the methods share.
 */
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

public class WDTagProfilesHelper {

    // Errors
    public static final int ERR_UNKNOW = -1;
    /**
     * Error codes are distinct negatives, so any result below zero is a failure and can be told
     * apart from SUCCESS; ERR_UNKNOW equals the exception's default code.
     */
    public static final int ERR_NOT_FOUND = -2;
    public static final int ERR_READ_PROFILE = -3;
    public static final int ERR_WRITE_PROFILE = -4;
    public static final int ERR_DELETE_PROFILE = -5;
    public static final int ERR_NO_PROFILES_FOUND = -6;
    public static final int ERR_STORAGE_NOT_WRITABLE = -7;
    public static final int ERR_STORAGE_CANNOT_CREATE_DIR = -8;
    public static final int ERR_EXPORT_PROFILES = -9;
    public static final int ERR_RECORDS_TO_JSON = -10;

    // Success
    public static final int SUCCESS = 1;


    /**
     * Builds one map per stored file. The map carries the bare filename under
     * "tag.profile.filepath", which is the value getProfileName, delete, rename and export expect
     * back.
     */
    public static ArrayList<HashMap<String, String>> loadProfilesList() throws WDTagProfilesHelperException {

        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        ArrayList<String> mFiles = WDStorage.listPrivateFiles("/profiles/tags/");

        // Only an empty folder listing throws ERR_NO_PROFILES_FOUND. If files exist but none can
        // be read or parsed, an empty list is returned instead.
        if (!mFiles.isEmpty()) {
            for (String mFilename : mFiles) {


                String json = WDStorage.readPrivateFile("/profiles/tags/" + mFilename);

                if (json != null) {

                    try {

                        // getString throws JSONException when a key is missing, so such a file is
                        // skipped. Because add happens after all the puts, no half-filled map ever
                        // enters the list.
                        JSONObject mJson = new JSONObject(json);
                        HashMap<String, String> myProfile = new HashMap<>();

                        myProfile.put("tag.profile.filepath", mFilename);
                        myProfile.put("tag.profile.name", mJson.getString("tag.profile.name"));
                        myProfile.put("tag.profile.length", mJson.getString("tag.profile.length"));
                        myProfile.put("tag.profile.size", mJson.getString("tag.profile.size"));
                        mList.add(myProfile);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        } else {
            throw new WDTagProfilesHelperException(ERR_NO_PROFILES_FOUND);
        }

        return mList;
    }

    /**
     * Throws ERR_UNKNOW for a null path and ERR_NOT_FOUND for an absent file. Unreadable content,
     * invalid JSON or a missing name key all reach ERR_READ_PROFILE at the end.
     */
    public static String getProfileName(String filePath) throws WDTagProfilesHelperException {
        if (filePath == null) {
            throw new WDTagProfilesHelperException(ERR_UNKNOW);
        }

        // Check if this file exist
        if (!WDStorage.isPrivateFileExist("/profiles/tags/" + filePath)) {
            throw new WDTagProfilesHelperException(ERR_NOT_FOUND);
        }

        // Read file content
        try {
            String json;
            json = WDStorage.readPrivateFile("/profiles/tags/" + filePath);
            if (json != null) {
                JSONObject mJson = new JSONObject(json);
                String profileName = mJson.getString("tag.profile.name");
                if (profileName != null) {
                    return profileName;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        throw new WDTagProfilesHelperException(ERR_READ_PROFILE);
    }

    /**
     * Asks the application to turn its current writing content into a profile object, then stores
     * it under a new timestamp-based filename, so each save adds a file rather than overwriting
     * one.
     */
    public static int saveRecordsAsProfile(String profileName) {

        WDApplication app = WDApplication.getInstance();
        JSONObject mJson = app.exportWritingContentToJSON(profileName);
        String filename = "/profiles/tags/" + WDDateTime.getNowToFormatYmdHMS() + ".json";

        // Check JSON object is not null
        if (mJson != null) {

            // The whole JSON text is written in one call, encoded with the platform default
            // charset by getBytes().
            if (WDStorage.writePrivateFile(filename, mJson.toString().getBytes())) {

                // All is allright
                return SUCCESS;
            } else {

                // Profile cannot be write to private file storage resource
                return ERR_WRITE_PROFILE;
            }

        } else {

            // Profile convert to JSON has occured
            return ERR_RECORDS_TO_JSON;
        }
    }

    /**
     * Existence is checked first so that a missing file gives ERR_NOT_FOUND, keeping it separate
     * from a failed deletion (ERR_DELETE_PROFILE).
     */
    public static int delete(String filename) {

        if (WDStorage.isPrivateFileExist("/profiles/tags/" + filename)) {

            // The file is exist, we can try to delete it
            if (WDStorage.deletePrivateFile("/profiles/tags/" + filename)) {

                // All is allright
                return SUCCESS;
            } else {

                // An error occurs when file is deleting
                return ERR_DELETE_PROFILE;
            }

        } else {

            // The file we want to delete is not found
            return ERR_NOT_FOUND;
        }

    }

    /**
     * Rewrites only the "tag.profile.name" value inside the existing file. The filename and all
     * other keys stay unchanged, so list entries keep pointing at the same file.
     */
    public static int rename(String filename, String newProfileName) {

        if (WDStorage.isPrivateFileExist("/profiles/tags/" + filename)) {

            // The file is exist, we can try to rename it
            String json = WDStorage.readPrivateFile("/profiles/tags/" + filename);

            if (json != null) {

                try {
                    JSONObject mJson = new JSONObject(json);
                    mJson.put("tag.profile.name", newProfileName);
                    if (WDStorage.writePrivateFile("/profiles/tags/" + filename, mJson.toString().getBytes())) {

                        // All is allright
                        return SUCCESS;

                    } else {

                        // An error has occured
                        return ERR_WRITE_PROFILE;

                    }

                } catch (Exception e) {
                    // A parse failure or a failed put falls through to ERR_READ_PROFILE below. A
                    // failed write has already returned ERR_WRITE_PROFILE.
                    e.printStackTrace();
                }

                return ERR_READ_PROFILE;

            } else {

                // An error has occured
                return ERR_READ_PROFILE;
            }

        } else {

            // The file we want to rename is not found
            return ERR_NOT_FOUND;
        }

    }

    /**
     * Exports one stored profile, wrapped in a single-element array so the file has the shape
     * importTagProfiles reads. If readPrivateFile returns null, nothing is added and the exported
     * file contains "[]".
     */
    public static int export(String filename) {

        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        JSONArray myProfiles = new JSONArray();
        FileWriter out = null;


        String json = WDStorage.readPrivateFile("/profiles/tags/" + filename);
        if (json != null) {

            try {
                JSONObject mJsonObject = new JSONObject(json);
                myProfiles.put(mJsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
                return ERR_READ_PROFILE;
            }

        }

        String exportData = myProfiles.toString();

        String sFileName = "export_tag_profiles_" + WDDateTime.getNowToFormatYmdHMS() + ".json";


        // Writability is checked only after the profile has been read, so a read error is reported
        // before any storage error.
        if (!WDStorage.isExternalStorageWritable()) {
            return ERR_STORAGE_NOT_WRITABLE;
        }

        try {

            // Export files go to a fixed folder under the external storage root. mkdirs creates
            // any missing parent folders, and failing to create them returns
            // ERR_STORAGE_CANNOT_CREATE_DIR.
            File root = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zendeno.nfctools/exports/tags");
            if (!root.exists()) {
                if (!root.mkdirs()) {
                    return ERR_STORAGE_CANNOT_CREATE_DIR;
                }
            }

            File gpxfile = new File(root, sFileName);
            // FileWriter creates the file or truncates an existing one with the same name.
            out = new FileWriter(gpxfile);

            out.append(exportData);
            out.flush();

            // getUriForFile throws if the authority (package name + ".FileProvider") does not
            // match a configured FileProvider, or if the folder is not shared by it. That
            // exception is caught below as ERR_EXPORT_PROFILES.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", gpxfile);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The receiving app reads the file through a content URI, so read permission must be
            // granted on the intent.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.setType("application/json");
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            Intent chooser = Intent.createChooser(emailIntent, mContext.getString(R.string.export_all_tag_profile_share_title));
            // The chooser is started from an application context rather than an Activity, which
            // Android only allows with FLAG_ACTIVITY_NEW_TASK.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXPORT_PROFILES;
        } finally {
            // A return inside finally overrides any earlier return. A failed close therefore turns
            // SUCCESS or ERR_EXPORT_PROFILES into ERR_UNKNOW.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return ERR_UNKNOW;
            }
        }

        return SUCCESS;
    }

    /**
     * Returns true only if the text is a non-empty JSON array in which every profile has non-null
     * name, date, length, size and data keys, and a non-empty data array. Each data entry must
     * also have a config with requestType, itemRecord and itemDescription, plus fields containing
     * field1. An empty array gives false.
     */
    public static boolean checkIntegrityOfTagProfiles(String json) {

        boolean ret = false;

        try {

            JSONArray mProfiles = new JSONArray(json);

            if (mProfiles.length() != 0) {

                for (int i = 0; i < mProfiles.length(); i++) {

                    JSONObject mProfile = mProfiles.getJSONObject(i);
                    // Check is profile have correct keys
                    if (!mProfile.isNull("tag.profile.name") && !mProfile.isNull("tag.profile.date") && !mProfile.isNull("tag.profile.length") && !mProfile.isNull("tag.profile.size") && !mProfile.isNull("tag.profile.data")) {

                        JSONArray mProfileDataArray = mProfile.getJSONArray("tag.profile.data");
                        // Check is profile is not empty
                        if (mProfileDataArray.length() != 0) {

                            for (int j = 0; j < mProfileDataArray.length(); j++) {

                                JSONObject mProfileData = mProfileDataArray.getJSONObject(j);
                                // The casts throw ClassCastException when these values are not
                                // objects, and get throws when they are missing. Both are caught
                                // below and yield false.
                                JSONObject jsonFields = (JSONObject) mProfileData.get("tag.profile.fields");
                                JSONObject jsonConfig = (JSONObject) mProfileData.get("tag.profile.config");
                                HashMap<String, String> myFields = WDJSONHelper.JSONObjectToHashMap(jsonFields);
                                HashMap<String, String> myConfig = WDJSONHelper.JSONObjectToHashMap(jsonConfig);

                                // Check is profile contain require fields
                                if (!myConfig.containsKey("requestType")) {
                                    return ret;
                                }
                                if (!myConfig.containsKey("itemRecord")) {
                                    return ret;
                                }
                                if (!myConfig.containsKey("itemDescription")) {
                                    return ret;
                                }

                                if (!myFields.containsKey("field1")) {
                                    return ret;
                                }

                            }

                        } else {
                            return ret;
                        }

                    } else {
                        return ret;
                    }

                }

                ret = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Writes each array element to its own file without checking its content. The filename index
     * keeps the names distinct within one call: three profiles give import_<time>_0.json, _1 and
     * _2.
     */
    public static int importTagProfiles(String json) {

        int ret;

        try {

            JSONArray mProfiles = new JSONArray(json);
            if (mProfiles.length() != 0) {

                for (int i = 0; i < mProfiles.length(); i++) {
                    JSONObject mProfile = mProfiles.getJSONObject(i);

                    String jsonData = mProfile.toString();
                    String filename = "/profiles/tags/import_" + WDDateTime.getNowToFormatYmdHMS() + "_" + String.valueOf(i) + ".json";

                    if (jsonData != null) {

                        // A failed write returns at once, so profiles written earlier in this loop
                        // stay in storage.
                        if (WDStorage.writePrivateFile(filename, jsonData.toString().getBytes())) {

                            // All is allright
                        } else {

                            // Profile cannot be write to private file storage resource
                            return ERR_WRITE_PROFILE;
                        }

                    } else {

                        // Profile convert to JSON has occured
                        return ERR_RECORDS_TO_JSON;
                    }
                }

                ret = SUCCESS;

            } else {
                ret = ERR_NO_PROFILES_FOUND;
            }

        } catch (JSONException e) {
            // Text that is not a JSON array, or an element that is not an object, is reported as
            // ERR_WRITE_PROFILE, not as a read error.
            e.printStackTrace();
            ret = ERR_WRITE_PROFILE;
        }

        return ret;
    }

    /**
     * Parses export-format text, such as a file about to be imported, into display maps. Unlike
     * loadProfilesList, these maps carry "tag.profile.date" instead of a file path.
     */
    public static ArrayList<HashMap<String, String>> loadProfilesListFromJson(String json) throws WDTagProfilesHelperException {

        // Create a profiles list
        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        if (json == null) {
            throw new WDTagProfilesHelperException(ERR_READ_PROFILE);
        }

        try {

            JSONArray myProfiles = new JSONArray(json);
            // An empty array throws ERR_NOT_FOUND here, while loadProfilesList uses
            // ERR_NO_PROFILES_FOUND for an empty folder.
            if (myProfiles.length() != 0) {

                for (int i = 0; i < myProfiles.length(); i++) {
                    JSONObject myProfile = myProfiles.getJSONObject(i);
                    HashMap<String, String> myProfileHashMap = new HashMap<>();
                    myProfileHashMap.put("tag.profile.name", myProfile.getString("tag.profile.name"));
                    myProfileHashMap.put("tag.profile.date", myProfile.getString("tag.profile.date"));
                    myProfileHashMap.put("tag.profile.length", myProfile.getString("tag.profile.length"));
                    myProfileHashMap.put("tag.profile.size", myProfile.getString("tag.profile.size"));
                    mList.add(myProfileHashMap);
                }

            } else {
                throw new WDTagProfilesHelperException(ERR_NOT_FOUND);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON or any missing key aborts the whole list; no partial list is returned.
            throw new WDTagProfilesHelperException(ERR_READ_PROFILE);
        }

        return mList;
    }

    /**
     * Same flow as export, but the array holds every stored profile. The share chooser uses the
     * same title string as export.
     */
    public static int exportAll() {

        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        JSONArray myProfiles = new JSONArray();
        FileWriter out = null;

        ArrayList<String> mFiles = WDStorage.listPrivateFiles("/profiles/tags/");

        if (!mFiles.isEmpty()) {

            for (String mFilename : mFiles) {

                // A file that cannot be read is skipped, but a file that cannot be parsed aborts
                // the whole export with ERR_READ_PROFILE.
                String json = WDStorage.readPrivateFile("/profiles/tags/" + mFilename);

                if (json != null) {

                    try {

                        JSONObject mJsonObject = new JSONObject(json);
                        myProfiles.put(mJsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return ERR_READ_PROFILE;
                    }

                }

            }

            String exportData = myProfiles.toString();

            String sFileName = "export_all_tag_profiles_" + WDDateTime.getNowToFormatYmdHMS() + ".json";


            if (!WDStorage.isExternalStorageWritable()) {
                return ERR_STORAGE_NOT_WRITABLE;
            }

            try {

                File root = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zendeno.nfctools/exports/tags");
                if (!root.exists()) {
                    if (!root.mkdirs()) {
                        return ERR_STORAGE_CANNOT_CREATE_DIR;
                    }
                }

                File gpxfile = new File(root, sFileName);
                out = new FileWriter(gpxfile);

                out.append(exportData);
                out.flush();

                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", gpxfile);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.setType("application/json");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                Intent chooser = Intent.createChooser(emailIntent, mContext.getString(R.string.export_all_tag_profile_share_title));
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(chooser);

            } catch (Exception e) {
                e.printStackTrace();
                return ERR_EXPORT_PROFILES;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in export, this return replaces whatever result the try or catch
                    // produced.
                    return ERR_UNKNOW;
                }
            }

            return SUCCESS;

        } else {

            // Profiles is not found on the private files storage
            return ERR_NO_PROFILES_FOUND;
        }
    }
}
