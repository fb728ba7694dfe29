package com.zendeno.libs.commons;

/**
 * Exception for {@link WDTasksProfilesHelper}
 */

public class WDTasksProfilesHelperException extends Exception {

    /**
     * Default Serial UID
     */
    private static final long serialVersionUID = -7738543732128849214L;

    /**
     * Error code
     */
    private int errCode = WDTasksProfilesHelper.ERR_UNKNOW;


    /**
     * Default constructor
     */
    @SuppressWarnings("unused")
    public WDTasksProfilesHelperException() {
        // Without a code, getCode reports the field's default, ERR_UNKNOW.
        super();
    }


    /**
     * Constructor (exception based on specified code)
     *
     * @param code {@link WDTasksProfilesHelper}
     */
    public WDTasksProfilesHelperException(int code) {
        // The code is stored as given. Nothing checks it against the constants in
        // WDTasksProfilesHelper.
        super();
        this.errCode = code;
    }


    /**
     * Constructor
     *
     * @param message Exception message
     * @param code    {@link WDTasksProfilesHelper}
     */
    @SuppressWarnings("unused")
    public WDTasksProfilesHelperException(String message, int code) {
        super(message);
        this.errCode = code;
    }


    /**
     * Get exception code
     *
     * @return Code
     */
    public int getCode() {
        return (this.errCode);
    }


}
