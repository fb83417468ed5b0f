package com.telleza.helper;

public class Tools {
    /**
     * Maps true to 1 and false to 0; no other value is returned.
     */
    public static int decodeBoolean(boolean data){
        int val = data ? 1 : 0 ;

        return val;
    }
}
