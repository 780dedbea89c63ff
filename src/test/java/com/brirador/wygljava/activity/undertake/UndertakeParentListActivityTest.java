/*
 * Drives the offline undertake flow through the screens in the order a user would, against the
 * stub server the rule provides. The overview's open count leads to the record list, and its
 * record opens the parent list. There the record is downloaded, 土建工程 leads to its items, and each
 * item is opened, marked and saved before the item list itself is saved; the parent list then
 * offers the upload. The server's ut_problem and ut_photo tables are checked after the upload, and
 * a second download must bring the point's photo back through the server's download path. The
 * second test covers leaving the point screen and then staying on it.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A record checked offline: downloaded, its items checked with a problem point, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UndertakeParentListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aRecordIsDownloadedCheckedWithAProblemPointAndUploaded() throws Exception {
        Intent record = openRecord();
        assertEquals(UndertakeParentListActivity.class.getName(), record.getComponent().getClassName());
        // The controller is kept, not only the activity, because the parent list is paused and
        // resumed later, after the editing screens above it have closed.
        ActivityController<UndertakeParentListActivity> controller = Robolectric.buildActivity(UndertakeParentListActivity.class, record).setup();
        UndertakeParentListActivity parents = controller.get();
        TextView toDownload = parents.findViewById(R.id.txvDownCount);
        // The download area is tapped only once the server's answer has set the count to 1, so the
        // download runs with the record already listed.
        StubServerRule.waitFor(() -> "1".equals(toDownload.getText().toString()));
        Screens.click(parents.findViewById(R.id.lnlDown));
        ListView list = parents.findViewById(R.id.lsvParent);
        Screens.clickItem(list, R.id.txvParentItemName, "土建工程");

        UndertakeDetailListActivity items = Screens.next(parents, UndertakeDetailListActivity.class);
        Screens.clickItem(items.findViewById(R.id.lstItem), R.id.txvItemName, "1、墙面平整");
        UndertakeEditActivity item = Screens.next(items, UndertakeEditActivity.class);
        // an item with no deduction standard offers none
        assertEquals(View.GONE, item.findViewById(R.id.tv_standard).getVisibility());
        Screens.click(item.findViewById(R.id.rb_not_pass));
        Screens.click(item.findViewById(R.id.btnSave));
        // Marking the item as failed and saving before any point exists is refused with this
        // toast, and the item stays open so a point can be added.
        StubServerRule.waitFor(() -> "请增加至少一个检查点!".equals(ShadowToast.getTextOfLatestToast()));

        // 不通过 shows 新增问题点, tapped on the phone's screen
        Screens.touch(item.findViewById(R.id.tv_add_problem));
        UndertakeAddProblemActivity point = Screens.next(item, UndertakeAddProblemActivity.class);
        Screens.click(point.findViewById(R.id.tv_check_position));
        UndertakeSelectPrecinctActivity where = Screens.next(point, UndertakeSelectPrecinctActivity.class);
        XRecyclerView tree = where.findViewById(R.id.recycler_view);
        // The check position is not typed: it comes from the precinct tree, opened one level per
        // tap from the estate down to 1栋大堂.
        Screens.clickRow(tree, R.id.tv_item, "阳光花园");
        Screens.clickRow(tree, R.id.tv_item, "1栋");
        Screens.clickRow(tree, R.id.tv_item, "1栋大堂");
        // Once the leaf is chosen, the selection screen's right header action is tapped and its
        // result is handed back to the point screen before the address is typed.
        Screens.click(where.findViewById(com.brirador.delegate.R.id.tv_page_right));
        Screens.handBack(point, where);
        ((EditText) point.findViewById(R.id.et_address)).setText("1栋大堂东墙");
        Screens.click(point.findViewById(R.id.tv_level));
        // The level list arrives after a server call, so the wait holds until the latest dialog is
        // the delegate's AlertDialog and already holds its recycler view; the row 严重 is then
        // awaited in turn.
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.recycler_view) != null);
        ViewGroup levels = ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.recycler_view);
        StubServerRule.waitFor(() -> Screens.row(levels, R.id.tv_name, "严重") != null);
        // the level's text takes the tap
        Screens.click(Screens.row(levels, R.id.tv_name, "严重").findViewById(R.id.tv_name));
        ((EditText) point.findViewById(R.id.et_problem)).setText("大堂墙面空鼓");
        // a record without its own save rule takes 0011: a description and a photo
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "point.jpg");
        // A 60 by 40 image is written to the app's cache, so the photo layout gets a real file
        // path to keep and later upload.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        ((TakePhotoLayout) point.findViewById(R.id.take_photo)).addPhoto(photo.getAbsolutePath());
        Screens.click(point.findViewById(R.id.tv_save));
        Screens.handBack(item, point);
        // The saved point is listed in the item under the address typed on the point screen,
        // 1栋大堂东墙, not under the position picked from the tree.
        assertTrue(Screens.row(item.findViewById(R.id.list_view), R.id.tv_name, "1栋大堂东墙").isShown());
        Screens.click(item.findViewById(R.id.btnSave));
        // Saving an item that has its point closes the screen once the save completes; handBack
        // then returns to the item list.
        StubServerRule.waitFor(item::isFinishing);
        Screens.handBack(items, item);

        Screens.clickItem(items.findViewById(R.id.lstItem), R.id.txvItemName, "2、门窗安装");
        item = Screens.next(items, UndertakeEditActivity.class);
        // The second item is saved as it opens, with no change, so every item of 土建工程 has been
        // saved before the item list is.
        Screens.click(item.findViewById(R.id.btnSave));
        StubServerRule.waitFor(item::isFinishing);
        Screens.handBack(items, item);
        Screens.click(items.findViewById(R.id.btnSave));
        StubServerRule.waitFor(items::isFinishing);
        Screens.handBack(parents, items);

        // The parent list runs through pause and resume, as happens when the screens above it
        // close, before the upload count is awaited to become visible.
        controller.pause().resume();
        View toUpload = parents.findViewById(R.id.txvUpCount);
        StubServerRule.waitFor(() -> toUpload.getVisibility() == View.VISIBLE);
        Screens.click(parents.findViewById(R.id.lnlUp));
        StubServerRule.waitFor(() -> !server.get().table("ut_problem").isEmpty());
        JsonObject problem = server.get().table("ut_problem").get(0);
        // On the server, CheckPosition holds the typed address 1栋大堂东墙 rather than the tree's 1栋大堂,
        // and the new problem starts as 待整改.
        assertEquals("1栋大堂东墙", problem.get("CheckPosition").getAsString());
        assertEquals("待整改", problem.get("ProblemStatusText").getAsString());
        assertEquals(1, server.get().table("ut_problem").size());
        // the point goes up with its own item only, its photo once
        assertEquals(1, server.get().table("ut_photo").size());

        // downloaded again, the uploaded point shows its photo from the server
        StubServerRule.waitFor(() -> toUpload.getVisibility() == View.GONE);
        // Resetting the toasts ensures that the 下载成功 awaited next comes from this second download
        // and not from the first.
        ShadowToast.reset();
        Screens.click(parents.findViewById(R.id.lnlDown));
        StubServerRule.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.clickItem(list, R.id.txvParentItemName, "土建工程");
        items = Screens.next(parents, UndertakeDetailListActivity.class);
        Screens.clickItem(items.findViewById(R.id.lstItem), R.id.txvItemName, "1、墙面平整");
        item = Screens.next(items, UndertakeEditActivity.class);
        Screens.clickItem(item.findViewById(R.id.list_view), R.id.tv_name, "1栋大堂东墙");
        TakePhotoLayout shown = Screens.next(item, UndertakeAddProblemActivity.class).findViewById(R.id.take_photo);
        StubServerRule.waitFor(() -> !shown.getFileList().isEmpty());
        // The photo's path now points at the server's download path with an ID rather than at the
        // cache file, so the photo came back from the server.
        assertTrue(shown.getFileList().get(0).contains("DownloadFile.ashx?ID="));
        Screens.row(shown, 0, "");
        // The test ends only once the first photo's image view has a drawable, so the downloaded
        // image must actually load.
        StubServerRule.waitFor(() -> ((ImageView) shown.getChildAt(0).findViewById(com.brirador.delegate.R.id.iv_item_image)).getDrawable() != null);
    }

    @Test
    public void aPhotoShowsOnceWhenEditingGoesOnAfterBack() throws Exception {
        UndertakeParentListActivity parents = Robolectric.buildActivity(UndertakeParentListActivity.class, openRecord()).setup().get();
        TextView toDownload = parents.findViewById(R.id.txvDownCount);
        StubServerRule.waitFor(() -> "1".equals(toDownload.getText().toString()));
        Screens.click(parents.findViewById(R.id.lnlDown));
        Screens.clickItem(parents.findViewById(R.id.lsvParent), R.id.txvParentItemName, "土建工程");
        UndertakeDetailListActivity items = Screens.next(parents, UndertakeDetailListActivity.class);
        Screens.clickItem(items.findViewById(R.id.lstItem), R.id.txvItemName, "1、墙面平整");
        UndertakeEditActivity item = Screens.next(items, UndertakeEditActivity.class);
        Screens.click(item.findViewById(R.id.rb_not_pass));
        Screens.touch(item.findViewById(R.id.tv_add_problem));
        UndertakeAddProblemActivity point = Screens.next(item, UndertakeAddProblemActivity.class);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "point.jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        TakePhotoLayout photos = point.findViewById(R.id.take_photo);
        photos.addPhoto(photo.getAbsolutePath());

        // back asks first; 继续编辑 keeps the page, and a level is picked
        point.onBackPressed();
        // tv_dialog_cancel is the dialog's 继续编辑 button, which leaves the point screen open with
        // its photo.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.tv_dialog_cancel));
        Screens.click(point.findViewById(R.id.tv_level));
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.recycler_view) != null);
        ViewGroup levels = ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.recycler_view);
        StubServerRule.waitFor(() -> Screens.row(levels, R.id.tv_name, "严重") != null);
        Screens.click(Screens.row(levels, R.id.tv_name, "严重").findViewById(R.id.tv_name));
        // After going back, staying and picking a level, the photo layout must still hold exactly
        // the one photo that was added, not a second copy.
        assertEquals(1, photos.getFileList().size());
    }

    /** The overview counts the open record, which its list opens; gives the record screen's intent. */
    private Intent openRecord() throws Exception {
        UndertakeInspectionActivity home = Undertake.home(server.get());
        TextView open = home.findViewById(R.id.tv_need_check_count);
        // The open count must read 1, the single record the server holds, before its area is
        // tapped.
        StubServerRule.waitFor(() -> "1".equals(open.getText().toString()));
        Screens.click(home.findViewById(R.id.ll_need_check_count));
        UndertakeInspectionListActivity records = Shell.started(home, UndertakeInspectionListActivity.class);
        Screens.clickRow(records.findViewById(R.id.recycler_view), R.id.tv_plan_name, "公共部位查验");
        // The intent the record list started is returned without building the activity, so each
        // test builds the parent list from it itself.
        return shadowOf(records).getNextStartedActivity();
    }
}
