/*
 * Maps a boolean to an int flag: 1 for true, 0 for false.
 */
package com.telleza.helper;

public class Tools {
    public static int decodeBoolean(boolean data){
        return data ? 1 : 0;
    }
}
