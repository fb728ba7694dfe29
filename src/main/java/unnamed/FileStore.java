package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods declaring ExportException report failure through it; unlinkTag, readSafely, writeText,
 * unlinkProfile, listAll, listNames and listFiles declare none.
 */
public interface FileStore {
    boolean exists(String path);

    File exportAll() throws ExportException;
    File getFile(String path) throws ExportException;

    void delete(String path) throws ExportException;
    void rename(String path, String newPath) throws ExportException;

    String readText(String path) throws ExportException;

    void importAll(String json) throws ExportException;

    void unlinkTag(String tagId);

    String readSafely(String path);

    void writeText(String path, String text);

    void unlinkProfile(String profileName);

    void importFrom(ProfileRepository profileRepository, String path, String name) throws ExportException;

    ArrayList listAll(String path);

    List listNames();

    List listFiles(String path);
}
