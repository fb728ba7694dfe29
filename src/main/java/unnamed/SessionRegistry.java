/*
 * Holds one lazily created, process-wide registry with five maps that start empty. Its current
 * session stays null until setCurrentSession is called.
 */
package unnamed;

import java.util.HashMap;

public class SessionRegistry {

    // Singleton
    public static SessionRegistry sharedInstance = null;

    public HashMap firstMap;
    public HashMap secondMap;
    public HashMap thirdMap;
    public HashMap fourthMap;
    public HashMap fifthMap;

    public TagData2 currentSession;

    public SessionRegistry() {
        this.firstMap = new HashMap<>();
        this.secondMap = new HashMap<>();
        this.thirdMap = new HashMap<>();
        this.fourthMap = new HashMap<>();
        this.fifthMap = new HashMap<>();

        this.currentSession = null;
    }

    /**
     * Synchronized on the class, so racing first calls still create a single instance.
     */
    public static synchronized SessionRegistry getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SessionRegistry();
        }

        return sharedInstance;
    }

    /* CURRENT SESSION */
    public TagData2 getCurrentSession() {
        return this.currentSession;
    }

    /**
     * Accepts null, which clears the current session.
     */
    public void setCurrentSession(TagData2 value) {
        this.currentSession = value;
    }
}
