package com.brirador.learn;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;

/**
 * Connects LearnNoteActivity's view fields to the views in its layout through ButterKnife, and
 * clears them again on unbind.
 */
public class LearnNoteActivity_ViewBinding<T extends LearnNoteActivity> implements Unbinder {
  protected T target;

  public LearnNoteActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the message
    // names the field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.ivNoteSave = Utils.findRequiredViewAsType(source, R.id.iv_note_save, "field 'ivNoteSave'", ImageView.class);
    target.ivNoteConfirm = Utils.findRequiredViewAsType(source, R.id.iv_note_confirm, "field 'ivNoteConfirm'", ImageView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.ivNoteSave = null;
    target.ivNoteConfirm = null;
    target.etTitle = null;
    target.etContent = null;

    this.target = null;
  }
}
