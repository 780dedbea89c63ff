/*
 * Part of the image picker stand-in (net.yazeed44.imagepicker, not served here): one picked image.
 */
package net.yazeed44.imagepicker.model;

public class ImageEntry {

    /** the image file's path */
    public final String path;

    public ImageEntry(String path) {
        this.path = path;
    }
}
