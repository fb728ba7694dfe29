/*
 * Adds two renamed entry points over inherited profile methods; each forwards its file name
 * unchanged and returns the inherited result as it is.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The name some screens use for TaskProfileManager, with their names for two of its methods.
 */
public class ProfileParser extends TaskProfileManager {

    /**
     * Whether the profile file exists.
     */
    public boolean isValidProfile(String profileFilename) {
        return profileExists(profileFilename);
    }

    /**
     * The profile's tasks, as sent with LAUNCH_PROFILE.
     */
    public ArrayList parseTasks(String profileFilename) {
        return listAll(profileFilename);
    }
}
