package com.brirador.delegate.bean.V10;

import java.io.Serializable;
import java.util.List;

/**
 * A V10 menu entry with its children; IconIndex is the icon code that picks the app's function.
 */
public class V10MenuBean implements Serializable {
    public String MenuID;
    public String MenuName;
    public String FatherMenuID;
    public String IconIndex;
    public String URL;
    public List<V10MenuBean> childMenus;
}
