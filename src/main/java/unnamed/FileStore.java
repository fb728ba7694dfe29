/*
 * Declares the storage contract for profile files. It covers validating and importing JSON,
 * exporting all profiles or one profile to a File, deleting, renaming, reading names, saving a
 * ProfileRepository under a name and path, and listing stored entries. It also keeps links between
 * tag IDs and profile names.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods declaring ExportException report failure through it; unlinkTag, findLinkedProfile,
 * linkTag, unlinkProfile, listAll, listNames and listFiles declare none.
 */
public interface FileStore {
    /**
     * Reports validity as a boolean rather than throwing, unlike importAll.
     */
    boolean isValidImport(String json);

    File exportAll() throws ExportException;
    File exportProfile(String path) throws ExportException;

    void delete(String path) throws ExportException;
    void rename(String path, String newPath) throws ExportException;

    String readProfileName(String path) throws ExportException;

    void importAll(String json) throws ExportException;

    void unlinkTag(String tagId);

    String findLinkedProfile(String tagId);

    void linkTag(String profileName, String tagId);

    void unlinkProfile(String profileName);

    void saveProfile(ProfileRepository profileRepository, String profileName, String path) throws ExportException;

    ArrayList listAll(String path);

    List listNames();

    List listFiles(String path);
}
