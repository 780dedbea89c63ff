package com.brirador.delegate.bean.V10;

/**
 * A row of the V10 upgrade answer; the workbench reads only whether the list is empty.
 */
public class UpgradeBean {
}
