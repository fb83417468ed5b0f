/*
 * Holds one food entry; it is Serializable so it can travel in fragment arguments.
 */
package com.telleza.bean;

import java.io.Serializable;

public class AlimentiBean implements Serializable {

    public int state_image;
    public String title;
    public String description;
    public String img_url;
}
