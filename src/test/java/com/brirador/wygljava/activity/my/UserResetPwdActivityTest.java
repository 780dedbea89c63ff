/*
 * Drives the 我的 page's 修改密码 screen end to end against the rule's stub server, once with the V10
 * flag off and once with it on. Both tests share one helper, which logs in, fills the three
 * password fields and saves. It then checks the server's stored password, and that the app returns
 * to login where the new password is accepted.
 */
package com.brirador.wygljava.activity.my;

import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** 我的 → 修改密码 on a legacy and on a V10 server: the page's 保存 button changes the password on the server. */
@RunWith(RobolectricTestRunner.class)
public class UserResetPwdActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Runs the whole flow for one server mode; v10 goes to Shell.useServer before login, so every
     * request after it uses that mode.
     */
    private void changePasswordOn(boolean v10) throws Exception {
        Shell.useServer(server.get(), v10);
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_my));
        Screens.click(main.findViewById(R.id.user_my_menu_change_psd));
        UserResetPwdActivity reset = Shell.started(main, UserResetPwdActivity.class);
        ((EditText) reset.findViewById(R.id.user_current_pwd_input)).setText(Shell.PASSWORD);
        ((EditText) reset.findViewById(R.id.user_new_pwd_input)).setText("abc12345");
        ((EditText) reset.findViewById(R.id.user_sure_new_pwd_input)).setText("abc12345");

        Screens.click(reset.findViewById(R.id.user_pwd_save_btn));

        // Saving must land on LoginActivity. Only then is the server's user row read, found by
        // account, and the login retried with the new password.
        LoginActivity login = Shell.started(reset, LoginActivity.class);
        assertEquals("abc12345", Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT)
                .get("password").getAsString());
        Shell.typeLogin(login, Shell.ACCOUNT, "abc12345");
        Shell.started(login, MainActivity.class);
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        changePasswordOn(false);
    }

    @Test
    public void theSaveButtonChangesThePasswordOnAV10Server() throws Exception {
        changePasswordOn(true);
    }
}
