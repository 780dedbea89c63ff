/*
 * Looks up the status-bar spacer, the title and the list in the constructor and writes them onto
 * the fragment, failing if any id is missing or has the wrong type; unbind nulls those three
 * fields.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Binds the GuoXin to-do tab's status-bar spacer, title and list. unbind may run only once.
 */
public class NeedToDoGXFragment_ViewBinding implements Unbinder {
  private NeedToDoGXFragment target;

  public NeedToDoGXFragment_ViewBinding(NeedToDoGXFragment target, View source) {
    this.target = target;

    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_gx_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    NeedToDoGXFragment target = this.target;
    // A second call finds target already null, because the line below clears it, and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops referring to the fragment even though the
    // fields are nulled afterwards.
    this.target = null;

    target.statusView = null;
    target.tvTitle = null;
    target.recyclerView = null;
  }
}
