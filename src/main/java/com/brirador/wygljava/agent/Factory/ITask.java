package com.brirador.wygljava.agent.Factory;

import com.brirador.wygljava.agent.helper.BaseRequestBean;

/**
 * 一次请求的执行者: 远程 (HttpTask) 或本地留存 (LocalTask), 结果都交给 HttpTask.HttpTaskImplements.
 */
public interface ITask {
    void doRequest(BaseRequestBean<?> reqBean);
}
