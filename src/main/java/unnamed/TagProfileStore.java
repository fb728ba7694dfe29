/*
 * Keeps tag profiles as JSON files under /profiles/tags/, reached through FileUtils' internal-file
 * calls, and moves them in and out as JSON arrays. buildProfile turns a SpoolRepository into one
 * profile object holding name, date, length, size and a data array of field and config maps, and
 * saveProfile writes that object to one file. listFiles reads each saved file back into a Record,
 * while listEntries and isValidImport inspect an import string and importAll writes each array
 * element to its own file. exportAll and exportProfile wrap profiles in an array and write it to a
 * timestamped file under exports/tags/ in the app's files directory. Most failures surface as
 * ProfileException codes; the list and validation methods log and return partial results or false,
 * and the exports return null when the write fails.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagProfileStore implements FileStore2
{
    /**
     * Returns true only for a non-empty JSON array in which every profile has non-null name, date,
     * length, size and data, a non-empty data array, and in each data item config keys
     * requestType, itemRecord and itemDescription plus a field named field1. Any failure,
     * including a parse error or a fields or config value that is not an object, is logged and
     * gives false; for example "[]" fails at the length check.
     */
    @Override
    public boolean isValidImport(String json)
    {

        try {
            JSONArray rootArray = new JSONArray(json);
            // These throws exist only to jump to the catch below, which logs the message and
            // returns false.
            if (rootArray.length() <= 0) {
                throw new Exception("No profile found");
            }

            for (int i = 0; i < rootArray.length(); i++)
            {
                JSONObject value = rootArray.getJSONObject(i);

                // isNull is true both when the key is absent and when it holds JSON null.
                if (value.isNull("tag.profile.name")) {
                    throw new Exception("Missing profile name!");
                }

                if (value.isNull("tag.profile.date")) {
                    throw new Exception("Missing profile date!");
                }

                if (value.isNull("tag.profile.length")) {
                    throw new Exception("Missing profile length!");
                }

                if (value.isNull("tag.profile.size")) {
                    throw new Exception("Missing profile size!");
                }

                if (value.isNull("tag.profile.data")) {
                    throw new Exception("Missing profile data!");
                }

                // Check each item in the 'tag.profile.data' for required fields
                JSONArray data = value.getJSONArray("tag.profile.data");
                // An empty data array is rejected even when all five keys are present.
                if (data.length() == 0) {
                    throw new Exception("Profile data is empty!");
                }

                for (int j = 0; j < data.length(); j++)
                {
                    JSONObject item = data.getJSONObject(j);
                    // A missing key makes get throw JSONException and a non-object value makes the
                    // cast throw ClassCastException; both end in the catch.
                    JSONObject fields = (JSONObject) item.get("tag.profile.fields");
                    JSONObject config = (JSONObject) item.get("tag.profile.config");

                    HashMap<String, String> fieldsMap = JsonMaps.jsonToMap(fields);
                    HashMap<String, String> configMap = JsonMaps.jsonToMap(config);

                    // Only these three config keys are required; itemRecordExtra, which
                    // buildProfile also writes, is not checked.
                    if (!configMap.containsKey("requestType")) {
                        throw new Exception("Missing request type!");
                    }

                    if (!configMap.containsKey("itemRecord")) {
                        throw new Exception("Missing item record!");
                    }

                    if (!configMap.containsKey("itemDescription")) {
                        throw new Exception("Missing item description!");
                    }

                    // Requires a field literally named field1; no other field name is checked.
                    if (!fieldsMap.containsKey("field1")) {
                        throw new Exception("Missing item field(s)!");
                    }

                }

            }

            return  true;

        }
        catch (Exception ex)
        {
            // Add log
            AppCore.logException(ex);
        }

        return false;
    }

    /**
     * Gathers every readable, parseable profile under /profiles/tags/ into one array and writes it
     * to a timestamped export file. Throws NOT_FOUND when the folder lists no files and
     * UNABLE_TO_READ when none could be read or parsed; returns null when creating or writing the
     * file fails.
     */
    @Override
    public File exportAll() throws ProfileException
    {
        // Retrieve all saved profiles
        JSONArray rootArray = new JSONArray();
        // Entries are joined back onto the same folder path below, so they are used as bare file
        // names.
        final ArrayList<String> files = FileUtils.listFiles2("/profiles/tags/");

        // Retrieve all tag profiles
        if (files.isEmpty()) {
            throw new ProfileException(ProfileException.ErrorCode.NOT_FOUND);
        }

        for (String item : files)
        {
            String fileName = "/profiles/tags/".concat(item);
            String fileRawData = FileUtils.readInternalText(fileName);

            // A file that reads as null or fails to parse is skipped, so one bad file does not
            // stop the export.
            if (fileRawData != null)
            {
                JSONObject fileJsonData = null;

                try {
                    fileJsonData = new JSONObject(fileRawData);
                }
                catch (JSONException ex)
                {
                    AppCore.logException(ex);
                }

                if (fileJsonData != null)
                {
                    rootArray.put(fileJsonData);
                }
            }
        }

        // Reached when files were listed but every one was skipped above.
        if (rootArray.length() == 0)
        {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_READ);
        }

        // Convert the Json structure to string
        String jsonStructure = rootArray.toString();

        // Create filename for the export file
        String exportFileName = "export_all_tag_profiles_" + DateFormatter.getFileTimestamp() + ".json";

        // Declared outside the try so finally can close the writer and the catch can clear the
        // result.
        FileWriter fileWriter = null;
        File mResultFile = null;

        // Open the export directory
        if (!FileUtils.isExternalStorageMounted()) {
            throw new ProfileException(ProfileException.ErrorCode.STORAGE_NOT_WRITABLE);
        }

        // File joins this child under getFilesDir() even with its leading slash.
        final File exportDirectory = new File(AppCore.getAppContext().getFilesDir(), "/exports/tags/");

        // Does the directory exist?
        if (!exportDirectory.exists() && !exportDirectory.mkdirs())
        {
            // Reached only when the folder is absent and mkdirs, which also makes missing parents,
            // fails.
            throw new ProfileException(ProfileException.ErrorCode.STORAGE_CANNOT_CREATE_DIR);
        }

        try {
            mResultFile = new File(exportDirectory, exportFileName);
            fileWriter = new FileWriter(mResultFile);
            fileWriter.append(jsonStructure);
            fileWriter.flush();
        }
        catch(Exception ex)
        {
            // A failed create, append or flush is logged and turns the result into null rather
            // than an exception, so callers have to check for null.
            AppCore.logException(ex);
            mResultFile = null;
        }
        finally {
            // Closing in finally releases the writer on both paths; a failed close is only logged
            // and does not change the returned file.
            if (fileWriter != null)
            {
                try {
                    fileWriter.close();
                }
                catch (Exception ex)
                {
                    AppCore.logException(ex);
                }
            }
        }

        return mResultFile;
    }

    /**
     * Exports one named profile wrapped in a single-element array, the same array shape that
     * importAll and isValidImport read. Unreadable or unparseable content gives UNABLE_TO_READ,
     * and a failed write returns null.
     */
    @Override
    public File exportProfile(String name) throws ProfileException
    {
        // Read the requested profile
        JSONArray rootArray = new JSONArray();
        String fileName = "/profiles/tags/".concat(name);
        String fileRawData = FileUtils.readInternalText(fileName);

        // Unlike deleteFile and renameFile, no existence check runs first, so any null read maps
        // to UNABLE_TO_READ.
        if (fileRawData == null) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_READ);
        }

        JSONObject fileJsonData = null;

        try {
            fileJsonData = new JSONObject(fileRawData);
        }
        catch (JSONException ex)
        {
            AppCore.logException(ex);
        }

        // Still null here only when parsing threw above.
        if (fileJsonData == null) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_READ);
        }

        rootArray.put(fileJsonData);

        // Convert the Json structure to string
        String jsonStructure = rootArray.toString();

        // Create filename for the export file
        String exportFileName = "export_tag_profiles_" + DateFormatter.getFileTimestamp() + ".json";

        FileWriter fileWriter = null;
        File mResultFile = null;

        // Open the export directory
        if (!FileUtils.isExternalStorageMounted()) {
            throw new ProfileException(ProfileException.ErrorCode.STORAGE_NOT_WRITABLE);
        }

        final File exportDirectory = new File(AppCore.getAppContext().getFilesDir(), "/exports/tags/");

        // Does the directory exist?
        if (!exportDirectory.exists() && !exportDirectory.mkdirs())
        {
            throw new ProfileException(ProfileException.ErrorCode.STORAGE_CANNOT_CREATE_DIR);
        }

        try {
            mResultFile = new File(exportDirectory, exportFileName);
            fileWriter = new FileWriter(mResultFile);
            fileWriter.append(jsonStructure);
            fileWriter.flush();
        }
        catch(Exception ex)
        {
            AppCore.logException(ex);
            mResultFile = null;
        }
        finally {
            if (fileWriter != null)
            {
                try {
                    fileWriter.close();
                }
                catch (Exception ex)
                {
                    AppCore.logException(ex);
                }
            }
        }

        return mResultFile;
    }

    /**
     * Checking existence first makes a missing file NOT_FOUND, leaving UNABLE_TO_DELETE for a
     * delete that reports failure.
     */
    @Override
    public void deleteFile(String name) throws ProfileException
    {
        if (!FileUtils.internalFileExists("/profiles/tags/".concat(name))) {
            throw new ProfileException(ProfileException.ErrorCode.NOT_FOUND);
        }

        if (!FileUtils.deleteFile("/profiles/tags/".concat(name))) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_DELETE);
        }
    }

    /**
     * Builds one Record per saved file: name is the file name, title comes from tag.profile.name,
     * offset from tag.profile.length and length from tag.profile.size. A file that reads as null
     * or fails any lookup or integer parse is logged and left out, so the list can be shorter than
     * the folder; an empty folder gives an empty list.
     */
    @Override
    public List<Record> listFiles()
    {
        final ArrayList<Record> recordList = new ArrayList<>();
        final ArrayList<String> files = FileUtils.listFiles2("/profiles/tags/");

        // Retrieve all tag profiles
        if (files.isEmpty()) {
            return recordList;
        }

        for (String item : files)
        {
            String file = "/profiles/tags/".concat(item);
            String itemRawData = FileUtils.readInternalText(file);

            if (itemRawData != null)
            {
                try {
                    // Each file is read as one profile object, the form saveProfile and importAll
                    // write.
                    JSONObject item_rootObject = new JSONObject(itemRawData);
                    Record record = new Record();
                    record.name = item;
                    record.title = item_rootObject.getString("tag.profile.name");
                    // Stored text such as "12" parses to 12; non-numeric text throws
                    // NumberFormatException and drops only this record.
                    record.offset = Integer.parseInt(item_rootObject.getString("tag.profile.length"));
                    record.length = Integer.parseInt(item_rootObject.getString("tag.profile.size"));

                    recordList.add(record);
                }
                catch (Exception ex)
                {
                    // Add log
                    AppCore.logException(ex);
                }
            }
        }

        return  recordList;
    }

    /**
     * Changes only tag.profile.name inside the file and writes it back to the same path, so the
     * name on disk stays filename. A missing file gives NOT_FOUND, unreadable or unparseable
     * content UNABLE_TO_READ, and a failed write UNABLE_TO_SAVE.
     */
    @Override
    public void renameFile(String filename, String newName) throws ProfileException
    {
        if (!FileUtils.internalFileExists("/profiles/tags/".concat(filename))) {
            throw new ProfileException(ProfileException.ErrorCode.NOT_FOUND);
        }

        final String filePath = "/profiles/tags/".concat(filename);
        final String fileRawData = FileUtils.readInternalText(filePath);

        if (fileRawData == null) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_READ);
        }

        JSONObject fileJsonData = null;

        try {
            fileJsonData = new JSONObject(fileRawData);
            fileJsonData.put("tag.profile.name", newName);
        }
        catch (JSONException ex)
        {
            AppCore.logException(ex);
        }

        // Null here means the text did not parse as an object.
        if (fileJsonData == null) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_READ);
        }

        if (!FileUtils.writeInternalFile("/profiles/tags/".concat(filename), fileJsonData.toString().getBytes())) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_SAVE);
        }
    }

    /**
     * Reads tag.profile.name from the saved file; a parse error or a missing name key both leave
     * profileName null and end in UNABLE_TO_READ.
     */
    @Override
    public String readProfileName(String fileName) throws ProfileException
    {
        if (!FileUtils.internalFileExists("/profiles/tags/".concat(fileName))) {
            throw new ProfileException(ProfileException.ErrorCode.NOT_FOUND);
        }

        final String filePath = "/profiles/tags/".concat(fileName);
        final String fileRawData = FileUtils.readInternalText(filePath);

        if (fileRawData == null) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_READ);
        }

        JSONObject fileJsonData = null;
        String profileName = null;

        try {
            fileJsonData = new JSONObject(fileRawData);
            profileName  = fileJsonData.getString("tag.profile.name");
        }
        catch (JSONException ex)
        {
            AppCore.logException(ex);
        }

        if (profileName == null) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_READ);
        }

        return profileName;
    }

    /**
     * Writes each element of the import array to its own file under /profiles/tags/ without
     * running isValidImport first. An unparseable or empty array gives UNABLE_TO_IMPORT before
     * anything is written; a later bad element stops the loop with UNABLE_TO_IMPORT while files
     * already written for earlier elements stay.
     */
    @Override
    public void importAll(String json) throws ProfileException
    {
        JSONArray rootArray = null;

        try {
            rootArray = new JSONArray(json);
        }
        catch (JSONException ex)
        {
            AppCore.logException(ex);
        }

        if (rootArray == null || rootArray.length() <= 0) {
            throw new  ProfileException(ProfileException.ErrorCode.UNABLE_TO_IMPORT);
        }

        for (int i = 0; i < rootArray.length(); i++)
        {
            JSONObject rawData = null;

            try {
                rawData = rootArray.getJSONObject(i);
            }
            catch (JSONException ex)
            {
                AppCore.logException(ex);
            }

            // A non-object element leaves rawData null and aborts the import at this point.
            if (rawData == null || rawData.toString().isEmpty()) {
                throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_IMPORT);
            }

            // Save each imported profile to its own file
            final String saveFile       = "/profiles/tags/".concat("import_" + DateFormatter.getFileTimestamp() + "_" + i + ".json");
            final byte[] saveFileBytes  = rawData.toString().getBytes();

            // The name built above adds the index i, so elements that share one timestamp still
            // get distinct files such as import_<ts>_0.json and import_<ts>_1.json.
            if (!FileUtils.writeInternalFile(saveFile, saveFileBytes)) {
                throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_SAVE);
            }

        }
    }

    /**
     * Builds preview records, with date but without file name, from import JSON. After a
     * JSONException or a non-integer length or size, the records gathered so far are returned.
     */
    @Override
    public List<Record> listEntries(String json)
    {
        final ArrayList<Record> recordList = new ArrayList<>();

        try {
            JSONArray rootArray = new JSONArray(json);
            // An empty array skips the loop and returns an empty list.
            if (rootArray.length() > 0)
            {
                for (int i = 0; i < rootArray.length(); i++)
                {
                    JSONObject value = rootArray.getJSONObject(i);

                    Record record = new Record();
                    record.title = value.getString("tag.profile.name");
                    record.date = value.getString("tag.profile.date");
                    record.offset = Integer.parseInt(value.getString("tag.profile.length"));
                    record.length = Integer.parseInt(value.getString("tag.profile.size"));

                    recordList.add(record);
                }
            }

        }
        catch (JSONException | NumberFormatException ex)
        {
            // Add log
            AppCore.logException(ex);
        }

        return recordList;
    }


    /**
     * Builds the profile with buildProfile and writes it to /profiles/tags/; a null result from
     * buildProfile or a failed write both give UNABLE_TO_SAVE.
     */
    @Override
    public void saveProfile(SpoolRepository tagProfile, String profileName, String target) throws ProfileException
    {
        // Build the profile
        JSONObject appProfileJsonObject = buildProfile(tagProfile, profileName);
        if (appProfileJsonObject == null) {
            throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_SAVE);
        } else {

            final String saveFile;

            // A null or empty target gets a timestamp name ending in .json; any other target is
            // used exactly as given, with no extension added.
            if (target == null || target.isEmpty()) {
                // Use the date-time as filename
                saveFile = "/profiles/tags/".concat(DateFormatter.getFileTimestamp() + ".json");
            }
            else {
                // Use the passed filename
                saveFile = "/profiles/tags/".concat(target);
            }

            // getBytes() encodes with the platform default charset, as the other writers in this
            // class do.
            final byte[] saveFileBytes = appProfileJsonObject.toString().getBytes();

            if (!FileUtils.writeInternalFile(saveFile, saveFileBytes)) {
                throw new ProfileException(ProfileException.ErrorCode.UNABLE_TO_SAVE);
            }

        }
    }

    /**
     * Builds the profile JSON for the given records.
     *
     * @return the profile, or null if it could not be built
     */
    public final JSONObject buildProfile(SpoolRepository tagProfile, String file)
    {
        // Create the profile item
        JSONObject profileJsonObject = new JSONObject();

        // Any exception in this block, including the empty-records throw, is logged and turns the
        // whole result into null, which saveProfile maps to UNABLE_TO_SAVE.
        try {
            JSONArray profileArray = new JSONArray();
            profileJsonObject.put("tag.profile.name", file);
            profileJsonObject.put("tag.profile.date", DateFormatter.getCurrentDate());
            // length holds the repository's count() and size its getSize(); listFiles and
            // listEntries read them back into Record.offset and Record.length.
            profileJsonObject.put("tag.profile.length", tagProfile.count());
            profileJsonObject.put("tag.profile.size", tagProfile.getSize());

            final ArrayList<ItemRecord> itemRecords = tagProfile.getAll();
            // Rejecting an empty record list keeps saved profiles consistent with the non-empty
            // data check in isValidImport.
            if (itemRecords.isEmpty()) {
                throw new Exception("Unable to retrieve any records from the Json");
            } else {
                for (ItemRecord item : itemRecords) {
                    HashMap<String, String> fieldMap = new HashMap<>();
                    final HashMap<String, FieldValue> fieldItems = item.getItems();

                    // An item with a null field map still gets an empty fields object, which
                    // isValidImport rejects for lacking field1.
                    if (fieldItems != null) {
                        for (Map.Entry<String, FieldValue> fieldItem : fieldItems.entrySet()) {
                            final FieldValue field = fieldItem.getValue();
                            // Keys come from each field's own name, not the map key, so two fields
                            // with the same name keep only the one put last in HashMap iteration
                            // order.
                            fieldMap.put(field.getName(), field.getValue());
                        }
                    }

                    HashMap<String, String> configMap = new HashMap<>();
                    // String.valueOf stores the type as text, so the config map holds only
                    // strings.
                    configMap.put("requestType", String.valueOf(item.getType()));
                    configMap.put("itemRecord", item.getTags());
                    configMap.put("itemRecordExtra", item.getCategory());
                    configMap.put("itemDescription", item.getTitle());

                    JSONObject fieldJsonObject = new JSONObject();
                    fieldJsonObject.put("tag.profile.fields", new JSONObject(fieldMap));
                    fieldJsonObject.put("tag.profile.config", new JSONObject(configMap));

                    profileArray.put(fieldJsonObject);
                }
            }

            // Add items to the profile

            profileJsonObject.put("tag.profile.data", profileArray);

        }
        catch (Exception ex)
        {
            // Add log
            AppCore.logException(ex);

            profileJsonObject = null;
        }

        return  profileJsonObject;
    }
}
