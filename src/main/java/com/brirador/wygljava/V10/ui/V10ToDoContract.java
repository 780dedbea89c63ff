package com.brirador.wygljava.V10.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.V10.V10WrapperTodo;

import java.util.List;

public class V10ToDoContract {

    public interface View extends BaseView {
        void onLoadSuccess(V10WrapperTodo todo);
        void onLoadFailure(String error, Throwable throwable);
    }

    public interface Presenter {
        void loadTodoList(List<String> status);
    }
}
