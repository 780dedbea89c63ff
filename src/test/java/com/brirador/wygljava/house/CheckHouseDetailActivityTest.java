package com.brirador.wygljava.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.house.widget.MarkImageView;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Inspecting a room: a problem marked on the plan, with its part, class, photo and repair unit. */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseDetailActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aProblemMarkedOnThePlanIsRecordedWithItsPhotoAndRepairUnit() throws Exception {
        CheckHouse.signIn(server.get());
        CheckHouse.chooseCommunity(CheckStage.CheckTheDetails);
        CheckHouseDetailActivity room = openRoom101();
        Screens.click(room.findViewById(R.id.tv_add_problem));
        CheckHouseNewProblemActivity form = Screens.next(room, CheckHouseNewProblemActivity.class);

        Screens.click(form.findViewById(R.id.tv_mark_location));
        CheckHouseMarkProblemLocationActivity plan = Screens.next(form, CheckHouseMarkProblemLocationActivity.class);
        tapMiddleOfThePlan(plan);
        Screens.click(plan.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(form, plan);
        Screens.click(form.findViewById(R.id.tv_problem_part));
        CheckHouseSelectParamActivity parts = Screens.next(form, CheckHouseSelectParamActivity.class);
        Screens.clickItem(parts.findViewById(R.id.list_view), android.R.id.text1, "客厅");
        Screens.handBack(form, parts);
        Screens.click(form.findViewById(R.id.tv_problem_attention));
        CheckHouseSelectReportClassActivity classes = Screens.next(form, CheckHouseSelectReportClassActivity.class);
        Screens.clickItem(classes.findViewById(R.id.list_view), android.R.id.text1, "土建->客厅墙面开裂");
        Screens.handBack(form, classes);
        TextView unit = form.findViewById(R.id.tv_response_department);
        StubServerRule.waitFor(() -> "精装单位".equals(unit.getText().toString()));
        ((EditText) form.findViewById(R.id.et_description)).setText("客厅墙面有裂缝");

        // A new problem needs its photo.
        Screens.click(form.findViewById(R.id.tv_submit));
        assertEquals("请上传附件", ShadowToast.getTextOfLatestToast());
        MediaTakerGridView photos = form.findViewById(R.id.photo_picker);
        ((GridImageAdapter) photos.getAdapter()).addOneItem(photo().getAbsolutePath());
        Screens.click(form.findViewById(R.id.tv_submit));
        StubServerRule.waitFor(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        JsonObject problem = server.get().table("ch_problem").get(0);
        assertEquals("客厅墙面开裂", problem.get("standardProblemContent").getAsString());
        assertEquals("精装单位", problem.get("mendUnitName").getAsString());
        assertEquals(0.5, problem.get("xnumber").getAsDouble(), 0.05);
        assertEquals(1, server.get().table("ch_file").size());
        assertEquals("待修复", problem.get("problemStateName").getAsString());
    }

    /** 去验房 on the progress screen, then building 1栋 and room 101 in its pickers. */
    static CheckHouseDetailActivity openRoom101() throws Exception {
        return openRoom101(CheckStage.CheckTheDetails);
    }

    static CheckHouseDetailActivity openRoom101(CheckStage stage) throws Exception {
        CheckHouseProgressActivity progress = Robolectric.buildActivity(CheckHouseProgressActivity.class,
                new Intent().putExtra(CheckHouseProgressActivity.EXTRA_CHECK_STAGE, stage)).setup().get();
        ViewGroup batches = (ViewGroup) ((ViewGroup) progress.findViewById(R.id.nb_batch)).getChildAt(0);
        StubServerRule.waitFor(() -> batches.getChildCount() > 0);
        Screens.click(progress.findViewById(R.id.tv_to_check_house));
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog buildings = ShadowAlertDialog.getLatestAlertDialog();
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != buildings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        CheckHouseDetailActivity room = Shell.started(progress, CheckHouseDetailActivity.class);
        View add = room.findViewById(R.id.tv_add_problem);
        StubServerRule.waitFor(() -> add.getVisibility() == View.VISIBLE || ShadowDialog.getLatestDialog() != null);
        return room;
    }

    /** The plan has loaded (a 100x100 picture) and the inspector taps its middle. */
    private static void tapMiddleOfThePlan(CheckHouseMarkProblemLocationActivity plan) {
        View root = plan.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewPager pager = plan.findViewById(R.id.view_pager);
        MarkImageView image = (MarkImageView) pager.getChildAt(0);
        image.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        root.layout(0, 0, 1080, 1920);
        long now = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static File photo() throws Exception {
        File file = File.createTempFile("problem", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
