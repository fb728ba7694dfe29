/*
 * Stores task profiles as JSON files under the internal /profiles/tasks/ folder and moves them in
 * and out as JSON arrays of profile objects. buildProfileJson turns a ProfileRepository into an
 * object with name, date, length, size and data keys, saveProfile writes it, and listNames,
 * listAll, readProfileName, rename and findProfileFileByName read such files back. isValidImport
 * checks an array that importAll then splits into one file per element, listFiles previews an
 * array, and exportAll and exportProfile write arrays under an exports folder in the app files
 * directory. Separate methods keep "REUSE-ID:"-prefixed entries in the default shared preferences,
 * mapping a key suffix to a stored value.
 */
package unnamed;

import androidx.preference.PreferenceManager;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskProfileManager implements FileStore {
	// Checks that the JSON holds at least one well-formed task profile
	@Override
	public boolean isValidImport(String content) {

		// Every failure, whether a parse error, a missing key or one of the thrown checks, lands
		// in the single catch, is logged and becomes false, so the caller learns no reason.
		try {
			JSONArray taskProfiles = new JSONArray(content);

			// An empty array "[]" is rejected here, so a valid import always holds at least one
			// profile.
			if (taskProfiles.length() <= 0) {
				throw new Exception("No profile found");
			}

			for (int i = 0; i < taskProfiles.length(); i++) {

				JSONObject taskProfileJsonObject = taskProfiles.getJSONObject(i);

				// isNull is true both when the key is absent and when it holds JSON null, so
				// either case fails the check.
				if (taskProfileJsonObject.isNull("tasks.profile.name")) {
					throw new Exception("Missing profile name!");
				}

				if (taskProfileJsonObject.isNull("tasks.profile.date")) {
					throw new Exception("Missing profile date!");
				}

				if (taskProfileJsonObject.isNull("tasks.profile.length")) {
					throw new Exception("Missing profile length!");
				}

				if (taskProfileJsonObject.isNull("tasks.profile.size")) {
					throw new Exception("Missing profile size!");
				}

				if (taskProfileJsonObject.isNull("tasks.profile.data")) {
					throw new Exception("Missing profile data!");
				}

				JSONArray taskListJsonArray = taskProfileJsonObject.getJSONArray("tasks.profile.data");
				if (taskListJsonArray.length() == 0) {
					throw new Exception("Profile data is empty!");
				}

				for (int j = 0; j < taskListJsonArray.length(); j++) {
					JSONObject taskJsonObject = taskListJsonArray.getJSONObject(j);

					// Each task must hold objects under tasks.profile.fields and
					// tasks.profile.config; get throws when a key is absent and the cast throws
					// when the value is not an object, and both end in the catch.
					HashMap<String, String> fieldMap = JsonMaps.jsonToMap((JSONObject)taskJsonObject.get("tasks.profile.fields"));
					HashMap<String, String> configMap = JsonMaps.jsonToMap((JSONObject)taskJsonObject.get("tasks.profile.config"));

					// Only the presence of keys in the converted maps is checked, not their
					// values.
					if (!configMap.containsKey("requestType")) {
						throw new Exception("Missing request type!");
					}

					if (!configMap.containsKey("itemTask")) {
						throw new Exception("Missing item task!");
					}

					if (!configMap.containsKey("itemDescription")) {
						throw new Exception("Missing item description!");
					}

					// Only field1 is required; further fields are not checked.
					if (!fieldMap.containsKey("field1")) {
						throw new Exception("Missing item field(s)!");
					}
				}
			}

			return true;
		} catch (Exception e) {
			AppCore.logException(e);
		}

		return false;
	}

	// Exports all stored task profiles into a single JSON file
	@Override
	public File exportAll() throws ExportException {
		JSONArray taskProfiles = new JSONArray();

		// Files that cannot be read or parsed are skipped, so the export can hold fewer profiles
		// than files listed.
		ArrayList<String> filesFilter = FileUtils.listFiles2("/profiles/tasks/");

		if (filesFilter.isEmpty()) {
			throw new ExportException(ExportException.ExportErrorCode.NOT_FOUND);
		}

		for (String filename : filesFilter) {
			String jsonData = FileUtils.readInternalText("/profiles/tasks/" + filename);

			if (jsonData != null) {
				JSONObject taskProfileJsonObject = null;

				try {
					taskProfileJsonObject = new JSONObject(jsonData);
				} catch (JSONException e) {
					AppCore.logException(e);
				}

				if (taskProfileJsonObject != null) {
					taskProfiles.put(taskProfileJsonObject);
				}
			}
		}

		// Separates "no files at all" (NOT_FOUND above) from "files exist but none could be
		// parsed" (UNABLE_TO_READ).
		if (taskProfiles.length() == 0) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		String taskProfilesContent = taskProfiles.toString();
		// FileWriter without append mode replaces any file already at this name.
		String taskProfilesFileTitle = "export_all_task_profiles_" + DateFormatter.getFileTimestamp() + ".json";

		// Fails with STORAGE_NOT_WRITABLE before any folder is created when FileUtils reports
		// external storage as not mounted.
		if (!FileUtils.isExternalStorageMounted()) {
			throw new ExportException(ExportException.ExportErrorCode.STORAGE_NOT_WRITABLE);
		}

		File exportedTaskProfilesFolder = new File(AppCore.getAppContext().getFilesDir(), "/exports/tasks/");

		if (!exportedTaskProfilesFolder.exists()) {
			if (!exportedTaskProfilesFolder.mkdirs()) {
				throw new ExportException(ExportException.ExportErrorCode.STORAGE_CANNOT_CREATE_DIR);
			}
		}

		FileWriter fileWriter = null;

		// Write failures are logged and the method returns null instead of throwing, so callers
		// must handle both an ExportException and a null result.
		try {
			File exportedCollectionProfileFile = new File(exportedTaskProfilesFolder, taskProfilesFileTitle);
			fileWriter = new FileWriter(exportedCollectionProfileFile);
			fileWriter.append(taskProfilesContent);
			fileWriter.flush();

			return exportedCollectionProfileFile;
		} catch (Exception e) {
			AppCore.logException(e);
		} finally {
			// close runs in finally on success too, after the File to return has already been
			// built.
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception e) {
					AppCore.logException(e);
				}
			}
		}

		return null;
	}

	// Exports one stored task profile into its own JSON file
	@Override
	public File exportProfile(String taskProfileFileName) throws ExportException {
		// The single profile is wrapped in an array so the file has the same shape as a full
		// export, which importAll and listFiles expect.
		JSONArray sportRaq = new JSONArray();
		JSONObject jsonObject = null;

		// The given file name is appended to the folder path as it stands.
		String jsonData = FileUtils.readInternalText("/profiles/tasks/" + taskProfileFileName);

		if (jsonData == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			AppCore.logException(e);
		}

		if (jsonObject == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		sportRaq.put(jsonObject);

		String taskProfilesContent = sportRaq.toString();
		// From here the steps match exportAll apart from the "export_task_profiles_" name prefix,
		// including the null return when writing fails.
		String taskProfilesFileTitle = "export_task_profiles_" + DateFormatter.getFileTimestamp() + ".json";

		if (!FileUtils.isExternalStorageMounted()) {
			throw new ExportException(ExportException.ExportErrorCode.STORAGE_NOT_WRITABLE);
		}

		File exportedTaskProfilesFolder = new File(AppCore.getAppContext().getFilesDir(), "/exports/tasks/");

		if (!exportedTaskProfilesFolder.exists()) {
			if (!exportedTaskProfilesFolder.mkdirs()) {
				throw new ExportException(ExportException.ExportErrorCode.STORAGE_CANNOT_CREATE_DIR);
			}
		}

		FileWriter fileWriter = null;

		try {
			File exportedCollectionProfileFile = new File(exportedTaskProfilesFolder, taskProfilesFileTitle);
			fileWriter = new FileWriter(exportedCollectionProfileFile);
			fileWriter.append(taskProfilesContent);
			fileWriter.flush();

			return exportedCollectionProfileFile;
		} catch (Exception e) {
			AppCore.logException(e);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception e) {
					AppCore.logException(e);
				}
			}
		}

		return null;
	}

	@Override
	public void delete(String filename) throws ExportException {
		// Checking existence first lets a missing file report NOT_FOUND rather than
		// UNABLE_TO_DELETE.
		if (!FileUtils.internalFileExists("/profiles/tasks/" + filename)) {
			throw new ExportException(ExportException.ExportErrorCode.NOT_FOUND);
		}

		if (!FileUtils.deleteFile("/profiles/tasks/" + filename)) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_DELETE);
		}
	}

	@Override
	public List listNames() {
		// Builds one Record per readable profile file: name is the file name, title the profile
		// name, offset the tasks.profile.length value and length the tasks.profile.size value.
		ArrayList<Object> files = new ArrayList<>();
		ArrayList<String> filesFilter = FileUtils.listFiles2("/profiles/tasks/");

		if (!filesFilter.isEmpty()) {
			for (String filename : filesFilter) {
				String jsonData = FileUtils.readInternalText("/profiles/tasks/" + filename);

				if (jsonData != null) {
					try {
						JSONObject jsonObject = new JSONObject(jsonData);

						Record exportedItemFileName = new Record();
						exportedItemFileName.name = filename;
						exportedItemFileName.title = jsonObject.getString("tasks.profile.name");
						// buildProfileJson stores these two values as numbers; here they are read
						// back as strings and parsed, and any lookup or parse failure is logged
						// and skips only that file.
						exportedItemFileName.offset = Integer.parseInt(jsonObject.getString("tasks.profile.length"));
						int TASK_PROFILE_SIZE = Integer.parseInt(jsonObject.getString("tasks.profile.size"));
						exportedItemFileName.length = TASK_PROFILE_SIZE;
						files.add(exportedItemFileName);
					} catch (Exception e) {
						AppCore.logException(e);
					}
				}
			}
		}

		return files;
	}

	@Override
	public void rename(String oldName, String newName) throws ExportException {
		// Only the stored tasks.profile.name changes; the file keeps oldName, and newName goes
		// into the JSON.
		if (!FileUtils.internalFileExists("/profiles/tasks/" + oldName)) {
			throw new ExportException(ExportException.ExportErrorCode.NOT_FOUND);
		}

		String jsonData = FileUtils.readInternalText("/profiles/tasks/" + oldName);

		if (jsonData == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(jsonData);
			jsonObject.put("tasks.profile.name", newName);
		} catch (JSONException e) {
			AppCore.logException(e);
		}

		if (jsonObject == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		// The text is written back to the same path, encoded with the platform default charset by
		// getBytes.
		if (!FileUtils.writeInternalFile("/profiles/tasks/" + oldName, jsonObject.toString().getBytes())) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_SAVE);
		}
	}

	@Override
	public String readProfileName(String filename) throws ExportException {
		if (!FileUtils.internalFileExists("/profiles/tasks/" + filename)) {
			throw new ExportException(ExportException.ExportErrorCode.NOT_FOUND);
		}

		String jsonData = FileUtils.readInternalText("/profiles/tasks/" + filename);

		if (jsonData == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			AppCore.logException(e);
		}

		if (jsonObject == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		// A missing name key makes getString throw, which is logged and reported as
		// UNABLE_TO_READ, the same as an unreadable file.
		String name = null;

		try {
			name = jsonObject.getString("tasks.profile.name");
		} catch (JSONException e) {
			AppCore.logException(e);
		}

		if (name == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_READ);
		}

		return name;
	}

	// Stores every profile of the JSON array as a new profile file
	@Override
	public void importAll(String jsonData) throws ExportException {
		JSONArray taskProfilesJsonArray = null;

		try {
			taskProfilesJsonArray = new JSONArray(jsonData);
		} catch (JSONException e) {
			AppCore.logException(e);
		}

		// No profile keys are checked here; isValidImport is the method that checks task contents.
		if (taskProfilesJsonArray == null || taskProfilesJsonArray.length() <= 0) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_IMPORT);
		}

		// Files are written one by one, so a failure part-way leaves the earlier profiles of the
		// array already saved.
		for (int i = 0; i < taskProfilesJsonArray.length(); i++) {
			JSONObject taskProfileJsonObject = null;

			try {
				taskProfileJsonObject = taskProfilesJsonArray.getJSONObject(i);
			} catch (JSONException e) {
				AppCore.logException(e);
			}

			if (taskProfileJsonObject == null || taskProfileJsonObject.toString().isEmpty()) {
				throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_IMPORT);
			}

			String date = DateFormatter.getFileTimestamp();
			// The index keeps names apart within one call even when the timestamp repeats, e.g.
			// "import_<ts>_0.json" and "import_<ts>_1.json".
			String taskProfileFileName = "import_" + date + "_" + i + ".json";

			if (!FileUtils.writeInternalFile("/profiles/tasks/" + taskProfileFileName, taskProfileJsonObject.toString().getBytes())) {
				throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_SAVE);
			}
		}
	}

	@Override
	public List listFiles(String jsonData) {
		// Unlike listNames, records here carry the date but no file name, since the profiles come
		// from text rather than stored files.
		ArrayList<Object> files = new ArrayList<>();
		JSONArray taskProfilesJsonArray = null;

		try {
			taskProfilesJsonArray = new JSONArray(jsonData);

			if (taskProfilesJsonArray.length() > 0) {
				for (int i = 0; i < taskProfilesJsonArray.length(); i++) {
					JSONObject taskProfileJsonObject = taskProfilesJsonArray.getJSONObject(i);

					Record exportedItemFileName = new Record();
					exportedItemFileName.title = taskProfileJsonObject.getString("tasks.profile.name");
					exportedItemFileName.date = taskProfileJsonObject.getString("tasks.profile.date");
					exportedItemFileName.offset = Integer.parseInt(taskProfileJsonObject.getString("tasks.profile.length"));
					int TASK_PROFILE_SIZE = Integer.parseInt(taskProfileJsonObject.getString("tasks.profile.size"));
					exportedItemFileName.length = TASK_PROFILE_SIZE;
					files.add(exportedItemFileName);
				}
			}

			// A bad element stops the loop; the records built before it are still returned,
			// because the catch falls through to return the same list.
			return files;
		} catch (JSONException | NumberFormatException e) {
			AppCore.logException(e);
		}

		return files;
	}

	// Removes the reuse id whose stored value matches the given one
	@Override
	public void unlinkTag(String itemDescription) {
		// Resolves the value to its key suffix first, because unlinkProfile takes the suffix;
		// nothing is removed when no value matches.
		String field1 = findLinkedProfile(itemDescription);

		if (field1 != null) {
			unlinkProfile(field1);
		}
	}

	// Finds the reuse-id key whose stored value matches and returns it without its prefix
	@Override
	public String findLinkedProfile(String field1) {
		// Scans every preference entry, not only reuse ids, so cost grows with everything stored
		// in the default preferences.
		Map<String, ?> allPrefs = PreferenceManager.getDefaultSharedPreferences(AppCore.getAppContext().getApplicationContext()).getAll();
		Set<String> taskListIds = allPrefs.keySet();
		for (String key : taskListIds) {
			if (!key.startsWith("REUSE-ID:")) {
				continue;
			}

			Object value = allPrefs.get(key);
			// Values are compared through toString, so a non-string preference with matching text
			// also matches; when several keys share the value, the first in the key set's
			// iteration order wins.
			if (!value.toString().equals(field1)) {
				continue;
			}

			// replace strips every occurrence of the prefix; e.g. the key "REUSE-ID:abc" gives
			// "abc".
			String taskListId = key.replace("REUSE-ID:", "");
			return taskListId;
		}

		return null;
	}

	@Override
	public ArrayList listAll(String filename) {
		// Returns one map per task holding requestType, itemTask and itemTaskExtra from its
		// config, with null for any key the config lacks; on any failure the tasks gathered so far
		// are returned.
		ArrayList<HashMap<String, String>> taskList = new ArrayList<>();
		String jsonData = FileUtils.readInternalText("/profiles/tasks/" + filename);

		if (jsonData != null) {
			try {
				JSONObject taskProfileJsonObject = new JSONObject(jsonData);
				JSONArray taskListJsonArray = taskProfileJsonObject.getJSONArray("tasks.profile.data");

				for (int i = 0; i < taskListJsonArray.length(); i++) {
					HashMap<String, String> item = new HashMap<>();
					JSONObject taskLJsonObject = taskListJsonArray.getJSONObject(i);

					HashMap<String, String> taskConfigMap = JsonMaps.jsonToMap((JSONObject)taskLJsonObject.get("tasks.profile.config"));
					item.put("requestType", taskConfigMap.get("requestType"));
					item.put("itemTask", taskConfigMap.get("itemTask"));
					item.put("itemTaskExtra", taskConfigMap.get("itemTaskExtra"));

					taskList.add(item);
				}
			} catch (Exception e) {
				AppCore.logException(e);
			}
		}

		return taskList;
	}

	@Override
	public void linkTag(String itemDescription, String field1) {
		// An entry with the same suffix is replaced; apply updates the in-memory preferences at
		// once and writes to disk in the background.
		PreferenceManager.getDefaultSharedPreferences(AppCore.getAppContext().getApplicationContext()).edit().putString("REUSE-ID:" + itemDescription, field1).apply();
	}

	@Override
	public void unlinkProfile(String field1) {
		PreferenceManager.getDefaultSharedPreferences(AppCore.getAppContext().getApplicationContext()).edit().remove("REUSE-ID:" + field1).apply();
	}

	@Override
	public void saveProfile(ProfileRepository taskQueue, String taskProfileName, String taskProfileFileName) throws ExportException {
		JSONObject taskProfileJsonObject = buildProfileJson(taskQueue, taskProfileName);

		// buildProfileJson returns null on any failure, including a queue with no tasks.
		if (taskProfileJsonObject == null) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_SAVE);
		}

		String date = DateFormatter.getFileTimestamp();
		String filename = "/profiles/tasks/" + date + ".json";

		// Without a file name, a new file named after the current timestamp is used; with one, the
		// profile is written under that name.
		if (taskProfileFileName != null && !taskProfileFileName.isEmpty()) {
			filename = "/profiles/tasks/".concat(taskProfileFileName);
		}

		if (!FileUtils.writeInternalFile(filename, taskProfileJsonObject.toString().getBytes())) {
			throw new ExportException(ExportException.ExportErrorCode.UNABLE_TO_SAVE);
		}
	}

	public boolean profileExists(String taskProfileFileName) {
		return FileUtils.internalFileExists("/profiles/tasks/" + taskProfileFileName);
	}

	public final JSONObject buildProfileJson(ProfileRepository taskQueue, String taskProfileName) {
		JSONObject taskProfileJsonObject = new JSONObject();

		try {
			JSONArray taskListJsonArray = new JSONArray();

			taskProfileJsonObject.put("tasks.profile.name", taskProfileName);
			String date = DateFormatter.getCurrentDate();
			taskProfileJsonObject.put("tasks.profile.date", date);
			// tasks.profile.length holds the task count and tasks.profile.size holds getSize plus
			// 37; e.g. a getSize of 100 stores 137.
			taskProfileJsonObject.put("tasks.profile.length", taskQueue.count());
			taskProfileJsonObject.put("tasks.profile.size", 37 + taskQueue.getSize());

			ArrayList<FilamentModel> taskArrayList = taskQueue.getProfiles();

			// An empty queue throws into the catch, so the method returns null instead of a
			// profile with empty data, which isValidImport would reject anyway.
			if (taskArrayList.isEmpty()) {
				throw new Exception("Unable to retrieve any tasks from the Json");
			}

			for (FilamentModel task : taskArrayList) {
				JSONObject taskJsonObject = taskQueue.toJson(task);
				// Tasks whose toJson is null are skipped, so data can hold fewer entries than
				// tasks.profile.length states.
				if (taskJsonObject != null) {
					taskListJsonArray.put(taskJsonObject);
				}
			}

			taskProfileJsonObject.put("tasks.profile.data", taskListJsonArray);

			return taskProfileJsonObject;
		} catch (Exception e) {
			AppCore.logException(e);
		}

		return null;
	}

	public String getReuseId(String itemDescription) {
		// Returns null when no entry exists for that suffix.
		return PreferenceManager.getDefaultSharedPreferences(AppCore.getAppContext().getApplicationContext()).getString("REUSE-ID:" + itemDescription, null);
	}

	public String findProfileFileByName(String searchProfileName) {
		ArrayList<String> taskProfileFileNames = FileUtils.listFiles2("/profiles/tasks/");

		if (!taskProfileFileNames.isEmpty()) {
			for (String taskProfileFileName : taskProfileFileNames) {

				String taskProfileData = FileUtils.readInternalText("/profiles/tasks/" + taskProfileFileName);

				if (taskProfileData == null) {
					continue;
				}

				try {
					JSONObject taskProfileJsonObject = new JSONObject(taskProfileData);
					// A file without a name key is logged and skipped; the first file whose name
					// matches exactly, in listFiles2 order, is returned.
					String taskProfileName = taskProfileJsonObject.getString("tasks.profile.name");

					// searchProfileName must not be null, since equals on it would throw a
					// NullPointerException that the JSONException catch does not handle.
					if (searchProfileName.equals(taskProfileName)) {
						return taskProfileFileName;
					}
				} catch (JSONException e) {
					AppCore.logException(e);
				}
			}
		}

		return null;
	}
}
