/*
 * Holds the title, link and description of a WebView page to share.
 */
package com.brirador.wygljava.activity.newView2025.Util;

import java.io.Serializable;

/**
 * WebView分享Model
 */

public class NSShareEntity implements Serializable {
    public String title;
    public String url;
    public String description;
}
