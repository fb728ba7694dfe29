package unnamed;

import java.io.File;
import java.util.List;

/**
 * Files are addressed by name or key. Most operations report failure through ProfileException, but
 * isValidImport, listFiles and listEntries declare no exception.
 */
public interface FileStore2 {
    /**
     * Checks that the given JSON holds well-formed profiles to import.
     */
    boolean isValidImport(String json);

    /**
     * Exports every profile into one file and returns it.
     */
    File exportAll() throws ProfileException;

    /**
     * Exports the specified profile into its own file and returns it.
     */
    File exportProfile(String key) throws ProfileException;

    /**
     * Deletes the specified file.
     */
    void deleteFile(String filename) throws ProfileException;

    /**
     * List all the entries.
     */
    List listFiles();

    /**
     * Rename the source filename to target filename.
     */
    void renameFile(String oldPath, String newPath) throws ProfileException;

    /**
     * Returns the profile name stored in the specified file.
     */
    String readProfileName(String filename) throws ProfileException;

    /**
     * Imports every profile of the given JSON array.
     */
    void importAll(String json) throws ProfileException;

    /**
     * List all the entries of the given directory.
     */
    List listEntries(String dir);

    /**
     * Saves the repository's records as a profile.
     *
     * @param repository  The repository to save (from)
     * @param profileName The profile name
     * @param filename    The file name (target); null or empty for a timestamp name
     * @throws ProfileException if any error occurs
     */
    void saveProfile(SpoolRepository repository, String profileName, String filename) throws ProfileException;
}
