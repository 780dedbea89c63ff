package com.brirador.wygljava.activity.matter;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 待办事项: 调用方只启动此界面; 其内容不在本代码中.
 */
public class MatterTodo extends BaseActivity {
}
