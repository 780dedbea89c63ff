package com.brirador.wygljava.activity.fitmentInspect;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An abnormal decoration item is recorded with its rework deadline, rework mode and request. */
@RunWith(RobolectricTestRunner.class)
public class FitmentInspectAbnormalTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anAbnormalItemIsRecordedWithItsRework() throws Exception {
        Staff.signIn();
        FitmentInspectItemE item = new FitmentInspectItemE();
        item.ID = 3101;
        item.ItemContent = "是否擅自改动承重墙";
        FitmentInspectAbnormal abnormal = Robolectric.buildActivity(FitmentInspectAbnormal.class, new Intent()
                .putExtra("Item", item).putExtra("OperationType", "0000")).setup().get();

        Screens.click(abnormal.findViewById(R.id.rdbBug));
        Screens.click(abnormal.findViewById(R.id.lnlTopOp));
        assertEquals("请输入整改期限", ShadowToast.getTextOfLatestToast());

        Screens.click(abnormal.findViewById(R.id.txvReworkLimit));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.click(abnormal.findViewById(R.id.txvReworkMode));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) abnormal.findViewById(R.id.edtReworkRequest)).setText("三日内恢复原状");
        Screens.click(abnormal.findViewById(R.id.lnlTopOp));

        FitmentInspectItemE recorded = (FitmentInspectItemE) shadowOf(abnormal).getResultIntent().getSerializableExtra("Item");
        assertEquals(2, recorded.ItemResult);
        assertEquals(1, recorded.IsReorganize);
        assertEquals("2030-01-15", recorded.ReworkLimit);
        assertEquals(3, recorded.ReworkMode);
        assertEquals("三日内恢复原状", recorded.ReworkRequest);
    }
}
