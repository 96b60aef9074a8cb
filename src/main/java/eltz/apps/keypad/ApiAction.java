/*
 * Lists six API request action constants; the enum holds no data or logic.
 */
package eltz.apps.keypad;

/**
 * API Action type
 * 
 */
public enum ApiAction {

    GETPAD	    ,
    GETKEY	    ,
    GETVERSION	,
    REFRESHLICENSE,
    GETLICENSE,
    GETSERVERINFO;
}
