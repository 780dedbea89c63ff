package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * A file attached to a work order or one of its steps.
 */
public class WOFileBean implements Serializable {
    public long fileId;
    public String fileName;
    public String fileUrl;
    /** seconds, for the voice note */
    public int soundFileDuration;
}
