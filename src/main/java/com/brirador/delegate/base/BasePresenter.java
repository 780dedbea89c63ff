/*
 * Holds the view a presenter talks to and a lazily created model; getModel finds the model class
 * by walking up the presenter's class chain to its BasePresenter type arguments.
 */
package com.brirador.delegate.base;

import com.brirador.core.mvp.IMvpModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Presenter of an MVP screen: the screen attaches itself as the view (MvpActivity.injectPresenters);
 * the model is created from the second type argument on first use.
 */
public class BasePresenter<V extends BaseView, M extends IMvpModel> {

    private V mView;
    private M mModel;

    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        // Unchecked cast: a view of the wrong type is not caught here, only where getView's result
        // is used.
        mView = (V) view;
    }

    public V getView() {
        return mView;
    }

    @SuppressWarnings("unchecked")
    public M getModel() {
        if (mModel == null) {
            try {
                // Created once and cached, so the model class needs an accessible no-argument
                // constructor; a failure comes out as IllegalStateException.
                mModel = ((Class<M>) modelType()).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the model of " + getClass(), e);
            }
        }
        return mModel;
    }

    private Type modelType() {
        for (Class<?> c = getClass(); c != BasePresenter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BasePresenter.class) {
                // Index 1 is M: LoginPresenter extends BasePresenter<LoginView, LoginModel> gives
                // LoginModel, and a generic model such as ListModel<Item> gives ListModel.
                Type model = ((ParameterizedType) type).getActualTypeArguments()[1];
                return model instanceof ParameterizedType ? ((ParameterizedType) model).getRawType() : model;
            }
        }
        // Reached when the chain extends BasePresenter raw, without type arguments.
        throw new IllegalStateException(getClass() + " names no model type");
    }
}
