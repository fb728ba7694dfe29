package unnamed;

import java.io.File;
import java.util.List;

/**
 * Files are addressed by name or key. Most operations report failure through ProfileException, but
 * exists, listFiles and listEntries declare no exception.
 */
public interface FileStore2 {
    /**
     * Check whether the specified file exists.
     */
    boolean exists(String filename);

    /**
     * Returns the root directory.
     */
    File getRootDir() throws ProfileException;

    /**
     * Returns the file object key specified as parameter
     */
    File getFileFor(String key) throws ProfileException;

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
     * Read the specified file.
     */
    String readFile(String filename) throws ProfileException;

    /**
     * Creates a new directory. The parameters is the directory
     */
    void createDirectory(String filename) throws ProfileException;

    /**
     * List all the entries of the given directory.
     */
    List listEntries(String dir);

    /**
     * Exports this store.
     *
     * @param repository The repository to export (from)
     * @param filename   The export file name (target)
     * @param typeKey    The type of file to write
     * @throws ProfileException if any error occurs
     */
    void exportTo(SpoolRepository repository, String filename, String typeKey) throws ProfileException;
}
