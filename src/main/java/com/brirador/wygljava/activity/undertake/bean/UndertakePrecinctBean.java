package com.brirador.wygljava.activity.undertake.bean;

import java.io.Serializable;

/**
 * 查验位置: one node of a plan's precinct tree (kept in Undertake_Precinct). rootPrecinct is 1 for
 * the top nodes; AncestorName is the path above the node.
 */
public class UndertakePrecinctBean implements Serializable {
    public long ID;
    public long ParentID;
    public long PlanID;
    public long PrecinctID;
    public String Position;
    public String AncestorName;
    public int rootPrecinct;

    @Override
    public String toString() {
        return "UndertakePrecinctBean{" +
                "ID=" + ID +
                ", ParentID=" + ParentID +
                ", PlanID=" + PlanID +
                ", Position='" + Position + '\'' +
                ", AncestorName='" + AncestorName + '\'' +
                ", rootPrecinct=" + rootPrecinct +
                '}';
    }
}
