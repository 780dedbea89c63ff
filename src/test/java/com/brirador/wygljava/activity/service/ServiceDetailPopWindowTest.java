package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A legacy service order's details are shown in the bottom popup, whose edit button hands on. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailPopWindowTest {

    @Test
    public void theDetailsAreShownAndEditHandsOn() throws Exception {
        Activity host = Robolectric.buildActivity(ServiceList.class).setup().get();
        ServiceDetailPopWindow popup = new ServiceDetailPopWindow(host);
        AtomicBoolean edit = new AtomicBoolean();
        popup.setOnActionListener(() -> edit.set(true));

        ServiceDetailE detail = new ServiceDetailE();
        detail.ServicesID = "BS20261201001";
        detail.StyleID = "w";
        detail.ServiceTypeName = "公共照明";
        detail.Sources = "1";
        detail.Site = 1;
        detail.ServiceKind = 1;
        detail.IsChargePay = 1;
        detail.AppointDate = "2026-12-02 10:00:00";
        detail.ExpectedDate = "9999-12-31 00:00:00";
        detail.MaterialName = "LED灯管";
        DataDicE source = new DataDicE();
        source.ParamTypeID = "3015";
        source.ParamValue = "1";
        source.ParamValueName = "电话";
        popup.showPopupWindow(host.getWindow().getDecorView(), detail, Collections.singletonList(source), true);

        assertEquals("电话", text(popup, R.id.tv_service_source));
        assertEquals("公共", text(popup, R.id.tv_repair_area));
        assertEquals("内部报事", text(popup, R.id.tv_service_kind));
        assertEquals("有偿", text(popup, R.id.tv_service_type));
        assertEquals("", text(popup, R.id.tv_expected_date));
        assertEquals("LED灯管", text(popup, R.id.tv_material));
        Screens.click(popup.getContentView().findViewById(R.id.tv_edit));
        assertTrue(edit.get());
    }

    private static String text(ServiceDetailPopWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }
}
