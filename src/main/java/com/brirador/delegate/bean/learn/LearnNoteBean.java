package com.brirador.delegate.bean.learn;

import java.io.Serializable;

/**
 * The user's note on a lesson; status "0" is a draft that can still be edited.
 */
public class LearnNoteBean implements Serializable {
    public String title;
    public String content;
    public String status;
}
