package com.brirador.learn;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.learn.LearnNoteBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;

/**
 * Lets the user edit and send a note for one lesson. On start it loads the user's existing note;
 * if that note has status "0", its title and content go back into the editor. Two buttons validate
 * the trimmed text, ask for confirmation and save through LearnNotePresenter: the save button uses
 * status 0 and the confirm button uses status 1. A successful save sets RESULT_OK and closes the
 * screen.
 */
public class LearnNoteActivity extends BaseActivity implements LearnNoteContract.View {

    public static final String EXTRA_LESSON_ID = "extra_lesson_id";

    /**
     * LearnNoteActivity_ViewBinding assigns these views, which is why they are package-visible
     * rather than private.
     */
    CommonTitleView titleView;
    ImageView ivNoteSave;
    ImageView ivNoteConfirm;
    EditText etTitle;
    EditText etContent;

    @InjectPresenter
    private LearnNotePresenter mPresenter;

    private String mLessonId;
    private LearnNoteBean mNoteBean;

    @Override
    protected void initView() {
        setFullScreen();
        setStatusBar(0, true);

        // This is null when the extra is missing, and it is sent as is in both the load and the
        // save requests.
        mLessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);

        ivNoteSave.setOnClickListener(view -> {
            String title = etTitle.getText().toString().trim();
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.show("请输入笔记标题");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入笔记正文");
                return;
            }
            // title and content are captured at click time, so edits made while the dialog is open
            // are not sent.
            DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定保存?", "确定", "取消", (dialog, v) -> {
                dialog.dismiss();
                showLoading();
                mPresenter.saveLearnNote(mLessonId, title, content, 0, LocalManager.getInstance().getV8UserId());
            });
        });

        ivNoteConfirm.setOnClickListener(view -> {
            String title = etTitle.getText().toString().trim();
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.show("请输入笔记标题");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入笔记正文");
                return;
            }
            DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定提交?", "确定", "取消", (dialog, v) -> {
                dialog.dismiss();
                showLoading();
                mPresenter.saveLearnNote(mLessonId, title, content, 1, LocalManager.getInstance().getV8UserId());
            });
        });
    }

    @Override
    protected void initData() {
        showLoading();
        mPresenter.loadLearnNote(mLessonId, LocalManager.getInstance().getV8UserId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_note;
    }

    @Override
    public void onLoadNoteSuccess(LearnNoteBean noteBean) {
        this.mNoteBean = noteBean;
        // A missing note, or any status other than "0" such as a note sent with status 1, leaves
        // the fields empty.
        if (mNoteBean != null && !TextUtils.isEmpty(mNoteBean.status) && mNoteBean.status.equals("0")) {
            etTitle.setText(noteBean.title);
            etContent.setText(noteBean.content);
            // Places the cursor after the restored text in each field.
            etTitle.setSelection(etTitle.getText().toString().length());
            etContent.setSelection(etContent.getText().toString().length());
        }
    }

    @Override
    public void onSaveNoteSuccess() {
        ToastUtil.show("操作成功");
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }
}
