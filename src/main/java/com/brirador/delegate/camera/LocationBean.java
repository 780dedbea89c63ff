package com.brirador.delegate.camera;

import java.io.Serializable;

/**
 * Where and for what a photo is taken; the camera prints it on the photo as a watermark.
 */
public class LocationBean implements Serializable {
    public String functionName;
    public String projectName;
    public String Name;
    public String Addr;
}
