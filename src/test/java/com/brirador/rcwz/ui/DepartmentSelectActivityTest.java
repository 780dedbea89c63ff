package com.brirador.rcwz.ui;

import android.content.Intent;

import com.brirador.rcwz.R;
import com.brirador.rcwz.bean.SelectUserBean;
import com.brirador.rcwz.global.WZSDK;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DepartmentSelectActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theModuleOpensOnTheDepartmentTreeAndHandsBackThePickedDepartment() throws Exception {
        WZSDK.YDWGinit(RuntimeEnvironment.getApplication(), 3, server.get().url());
        WZSDK.YDWGlaunch(RuntimeEnvironment.getApplication(), "ext", "admin", "管理员", 101, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DepartmentSelectActivity select = Robolectric.buildActivity(DepartmentSelectActivity.class, started).setup().get();

        Screens.clickRow(select.findViewById(R.id.lsvDepartment), R.id.txvName, "物业集团");
        Screens.clickRow(select.findViewById(R.id.lsvDepartment), R.id.txvName, "工程部");
        StubServerRule.waitFor(() -> Screens.row(select.findViewById(R.id.lsvDepartment), R.id.txvName, "维修班") != null);
        select.findViewById(com.brirador.delegate.R.id.tv_page_right).performClick();

        SelectUserBean department = (SelectUserBean) shadowOf(select).getResultIntent()
                .getSerializableExtra(DepartmentSelectActivity.EXTRA_RESULT_DEPARTMENT);
        assertEquals("工程部", department.DepartmentName);
    }
}
