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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserResetPwdActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        Shell.useServer(server.get(), false);
        Shell.login();
        UserResetPwdActivity reset = Robolectric.buildActivity(UserResetPwdActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.user_current_pwd_input)).setText(Shell.PASSWORD);
        ((EditText) reset.findViewById(R.id.user_new_pwd_input)).setText("abc12345");
        ((EditText) reset.findViewById(R.id.user_sure_new_pwd_input)).setText("abc12345");

        Screens.click(reset.findViewById(R.id.user_pwd_save_btn));

        LoginActivity login = Shell.started(reset, LoginActivity.class);
        assertEquals("abc12345", Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT)
                .get("password").getAsString());
        Shell.typeLogin(login, Shell.ACCOUNT, "abc12345");
        Shell.started(login, MainActivity.class);
    }
}
