package com.brirador.delegate.bean;

import java.io.Serializable;

/**
 * A check point's NFC binding, sent by ApiWORetrofit.loadUpdatePointByNFC.
 */
public class CheckPointNfcListBean implements Serializable {
}
