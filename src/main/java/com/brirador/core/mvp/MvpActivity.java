package com.brirador.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirador.core.mvp.annotation.InjectPresenter;

import java.lang.reflect.Field;

/**
 * Base of the MVP screens: sets the layout, binds the views, creates the presenters of the
 * {@link InjectPresenter} fields, then runs initView() and initData().
 */
public abstract class MvpActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        butterKnifeBind();
        injectPresenters(this);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void butterKnifeBind();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * For each {@link InjectPresenter} field of the view's class and its superclasses: creates the
     * presenter with its no-argument constructor, attaches the view through its public
     * attachView(Object) and stores it in the field.
     */
    public static void injectPresenters(Object view) {
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectPresenter.class)) {
                    continue;
                }
                try {
                    Object presenter = field.getType().newInstance();
                    presenter.getClass().getMethod("attachView", Object.class).invoke(presenter, view);
                    field.setAccessible(true);
                    field.set(view, presenter);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
