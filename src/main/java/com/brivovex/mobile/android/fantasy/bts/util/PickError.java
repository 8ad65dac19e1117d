/*
 * Maps the negative error codes returned by the BTS pick service to user-facing text. Each
 * constant holds its numeric code, and getErrorText turns that code into a MessageUtil key, so the
 * text depends on the server or bundled messages and can be "" when a key is missing. The static
 * getError takes a raw code from a response, picks the matching constant by code and returns its
 * text, or null when the code is unknown.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

/**
 * Pick error enum represents the set of valid errors that a BTS response 
 * from the server can have.
 */
public enum PickError {
    
    /**
     * Each code here must also appear as a case in both getError and getErrorText. A constant
     * added without those cases gets null from getError and "" from getErrorText.
     */
    ERR_NOT_LOGGED_IN(-100), ERR_FINGERPRINT_PBL(-101), ERR_FINGERPRINT_EXP(
        -102), ERR_REDIRECT(-103), ERR_AUTH_OTHER(-104), ERR_NO_EMAIL(-105), ERR_AFTER_LOCK(
        -200), ERR_UNAUTHORIZED_NS(-300), ERR_BAD_PARAMS(-301), ERR_TOO_MANY_PICKS(
        -302), ERR_TOO_FEW_PICKS(-303), ERR_NO_SUCH_PICK(-304), ERR_NO_SUCH_GAME_ID(
        -305), ERR_DUP_PICK(-306), ERR_UID_NOT_FOUND(-310), ERR_OTHER(
        -400), ERR_LEAGUE_NOT_FOUND_EXCEPTION(-500);

    /**
     * The numeric code the server sends, used by getErrorText to choose the message key.
     */
    private final int errorCode;

    PickError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Get error message from BTS server error code, or null for an unknown code
     */
    public static String getError(int errorCode) {
        String result;
         
        // Matches on literal codes, not by looping over values(), so this switch must be kept in
        // step with the constants. For example, -306 selects ERR_DUP_PICK and returns the text for
        // "pickService_DupPick".
        switch(errorCode)
        {
        case -100 :
            result = ERR_NOT_LOGGED_IN.getErrorText();
            break;
        case -101 :
            result = ERR_FINGERPRINT_PBL.getErrorText();
            break;
        case -102 :
            result = ERR_FINGERPRINT_EXP.getErrorText();
            break;
        case -103 :
            result = ERR_REDIRECT.getErrorText();
            break;
        case -104 :
            result = ERR_AUTH_OTHER.getErrorText();
            break;
        case -105 :
            result = ERR_NO_EMAIL.getErrorText();
            break;
        case -200 :
            result = ERR_AFTER_LOCK.getErrorText();
            break;
        case -300 :
            result = ERR_UNAUTHORIZED_NS.getErrorText();
            break;
        case -301 :
            result = ERR_BAD_PARAMS.getErrorText();
            break;
        case -302 :
            result = ERR_TOO_MANY_PICKS.getErrorText();
            break;
        case -303 :
            result = ERR_TOO_FEW_PICKS.getErrorText();
            break;
        case -304 :
            result = ERR_NO_SUCH_PICK.getErrorText();
            break;
        case -305 :
            result = ERR_NO_SUCH_GAME_ID.getErrorText();
            break;
        case -306 :
            result = ERR_DUP_PICK.getErrorText();
            break;
        case -310 :
            result = ERR_UID_NOT_FOUND.getErrorText();
            break;
        case -400 :
            result = ERR_OTHER.getErrorText();
            break;
        case -500 :
            result = ERR_LEAGUE_NOT_FOUND_EXCEPTION.getErrorText();
            break;
        // Unknown codes return null, not "", so callers can tell an unrecognised code apart from a
        // known code whose message is missing.
        default : result = null;
        }

        return result;
    }

    /**
     * Get error text
     */
    public String getErrorText() {
        String result;
         
        // Every constant's code has a case here, so the default is reached only if a constant is
        // added without one. Both -400 and -500 use the same "pickService_ClickToReload" message.
        switch(errorCode)
        {
        case -100 :
            result = MessageUtil.getString("pickService_NotLoggedIn");
            break;
        case -101 :
            result = MessageUtil.getString("pickService_FingerPrintPbl");            
            break;
        case -102 :
            result = MessageUtil.getString("pickService_FingerPrintExp");
            break;
        case -103 :
            result = MessageUtil.getString("pickService_Redirect");
            break;
        case -104 :
            result = MessageUtil.getString("pickService_AuthenticationError");
            break;
        case -105 :
            result = MessageUtil.getString("pickService_NoEmailRegistered");
            break;
        case -200 :
            result = MessageUtil.getString("pickService_AfterLock");
            break;
        case -300 :
            result = MessageUtil.getString("pickService_Unauthorized");            
            break;
        case -301 :
            result = MessageUtil.getString("pickService_BadParams");
            break;
        case -302 :
            result = MessageUtil.getString("pickService_TooManyPicks");
            break;
        case -303 :
            result = MessageUtil.getString("pickService_TooFewPicks");
            break;
        case -304 :
            result = MessageUtil.getString("pickService_NoSuchPick");            
            break;
        case -305 :
            result = MessageUtil.getString("pickService_NoSuchGameId");
            break;
        case -306 :
            result = MessageUtil.getString("pickService_DupPick");
            break;
        case -310 :
            result = MessageUtil.getString("pickService_UnregisterFantasyUser");            
            break;
        case -400 :
            result = MessageUtil.getString("pickService_ClickToReload");
            break;
        case -500 :
            result = MessageUtil.getString("pickService_ClickToReload");
            break;
        default : result = "";
        }

        return result;
    }
    
}
