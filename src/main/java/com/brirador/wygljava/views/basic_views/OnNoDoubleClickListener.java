package com.brirador.wygljava.views.basic_views;

import com.brirador.delegate.widget.NoDoubleClickListener;

/**
 * 防连点: 距上次点击不足 1 秒的点击被忽略 (即 NoDoubleClickListener).
 */
public abstract class OnNoDoubleClickListener extends NoDoubleClickListener {
}
