/*
 * Fills the classification screen's title, path indicator and list fields from a root view by id,
 * and sets all three back to null when unbind runs.
 */
package com.brirador.order.ui;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.FolderPathView;
import com.brirador.order.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Binds the classification picker's title, path indicator and list. unbind may run only once.
 */
public class WOSelectReportClassifyActivity_ViewBinding<T extends WOSelectReportClassifyActivity> implements Unbinder {
  protected T target;

  public WOSelectReportClassifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.fpvIndicator = Utils.findRequiredViewAsType(source, R.id.fpv_indicator, "field 'fpvIndicator'", FolderPathView.class);
    // The list is found as an XRecyclerView, so the activity's recyclerView field must be able to
    // hold that type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.fpvIndicator = null;
    target.recyclerView = null;

    // Clearing target last makes a repeat call find null and throw at the check above.
    this.target = null;
  }
}
