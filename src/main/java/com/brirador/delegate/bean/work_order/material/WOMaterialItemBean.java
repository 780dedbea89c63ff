package com.brirador.delegate.bean.work_order.material;

import java.io.Serializable;

/**
 * One line of a material application (ApiWORetrofit.applyMaterial).
 */
public class WOMaterialItemBean implements Serializable {
}
