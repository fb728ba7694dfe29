package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods declaring ExportException report failure through it; createFile, readSafely, writeText,
 * createDirectory, listAll, listNames and listFiles declare none.
 */
public interface FileStore {
    boolean exists(String path);

    File getDirectory() throws ExportException;
    File getFile(String path) throws ExportException;

    void delete(String path) throws ExportException;
    void rename(String path, String newPath) throws ExportException;

    String readText(String path) throws ExportException;

    void removeDirectory(String path) throws ExportException;

    void createFile(String path);

    String readSafely(String path);

    void writeText(String path, String text);

    void createDirectory(String path);

    void importFrom(ProfileRepository profileRepository, String path, String name) throws ExportException;

    ArrayList listAll(String path);

    List listNames();

    List listFiles(String path);
}
