package com.brirador.wygljava.activity.userInfo;

/**
 * 登录页. 本版本的登录即 LoginZhongYouActivity (账号密码 / 短信 / 手势, 旧版与 V10 服务器),
 * 各处跳往 LoginActivity 的路径都由它处理.
 */
public class LoginActivity extends LoginZhongYouActivity {
}
