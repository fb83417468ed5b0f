/*
 * Groups string constants, nested in an inner interface, for a broadcast action name, a sender id,
 * an intent extra key and a server URL.
 */
package com.telleza.gcm;

public interface GcmConfig {

    public interface Config{
        public static final String DISPLAY_MESSAGE_ACTION = "com.healtylifena.gcm.DISPLAY_MESSAGE";
        public static final String GOOGLE_SENDER_ID = "YOUR_SENDER_ID";
        public static final String EXTRA_MESSAGE = "messaggio_dom";
        public static final String YOUR_SERVER_URL = "YOUR_SERVER_URL/gcm_server_files/register.php";
    }

}
