package com.brirador.rcwz.ui;

import android.content.Intent;
import android.widget.TextView;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.rcwz.R;
import com.brirador.rcwz.bean.MaterialDetailBean;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZzTmpTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aMaterialIsShownAsTheServerHasIt() throws Exception {
        LocalManager.getInstance().storeV8UserId(101L);
        MaterialDetailBean bean = new MaterialDetailBean();
        bean.ID = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity.class)
                .putExtra(MaterialDetailActivity.EXTRA_MATERIAL_BEAN, bean);
        long tb=System.currentTimeMillis(); MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup().get(); System.out.println("T build " + (System.currentTimeMillis()-tb));

        StubServerRule.waitFor(() -> "LED灯管".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("T8 1.2m 18W", ((TextView) detail.findViewById(R.id.tv_spec)).getText().toString());
        assertEquals("12.5", ((TextView) detail.findViewById(R.id.tv_refPrice)).getText().toString());
    }
}
