/*
 * Decides once, when constructed, how a request will run: through the given HttpTask when
 * PublicFunction reports a network, otherwise through a LocalTask that answers from saved
 * responses via implement.
 */
package com.brirador.wygljava.agent.Factory;

import android.content.Context;

import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.util.PublicFunction;

/**
 * 按网络状况选择接口 apiCode 的执行者: 有网络时走给定的 HttpTask, 否则走本地留存 (LocalTask).
 */
public class TaskFactory {
    public final ITask mTask;

    public TaskFactory(Context context, HttpTask httpTask, HttpTask.HttpTaskImplements implement, String apiCode) {
        if (PublicFunction.IsNetworkEnabled(context)) {
            mTask = httpTask;
        } else {
            mTask = new LocalTask(context, implement);
        }
    }
}
