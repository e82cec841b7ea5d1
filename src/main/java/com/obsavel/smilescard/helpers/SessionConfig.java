package com.obsavel.smilescard.helpers;

/**
 * Key names for stored login settings. Changing a string value means data saved under the old key
 * is no longer found.
 */
public class SessionConfig {
    /**
     * Key dang nhap ID
     */
    public static final String LOGIN_REMEMBER_ID = "LOGIN_REMEMBER_ID";
    
    /**
     * Key remember login type
     */
    public static final String LOGIN_REMEMBER_TYPE = "LOGIN_REMEMBER_TYPE";
    
    /**
     * Key dang nhap mat khau
     */
    public static final String LOGIN_REMEMBER_PIN = "LOGIN_REMEMBER_PIN";
    
    public static final String LOGIN_REMEMBER_ID_GEN = "LOGIN_REMEMBER_ID_GEN";
    
    public static final String LOGIN_AUTO_CHECK = "LOGIN_AUTO_CHECK";

}
