package com.brirador.delegate.bean;

/**
 * A row of the numeric-code answer; no caller reads its fields.
 */
public class RequestCodeResult {
}
