/*
 * Drives the app's comment flows end to end: reading a shop's comments, commenting on a dpj order
 * with photos, rejected input and failed uploads, editing my own comment, and replying to and
 * deleting replies both in a comment's detail and in the list. Each test reaches its first screen
 * through the private walkers (shopComments, myComments, dpjOrders), which start from
 * HomePageActivity as a user would. Jobs then clicks, follows each started intent into a new
 * activity and lets pending work settle. Photos come from the nested MediaLibrary provider, which
 * photo registers before handing a content URI back to the form, and most checks search the text
 * that Jobs.screen collects.
 */
package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obbero.iEnjoy.view.Jobs.screen;
import static com.obbero.iEnjoy.view.Jobs.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.obbero.iEnjoy.adpater.NearWholeListAdapter;
import com.obbero.iEnjoy.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;
import stubhost.HostRunner;
import stubhost.Screen;
import stubserver.StandInServer;

@RunWith(HostRunner.class)
public class CommentJobsTest {

    @Test
    public void readAShopsCommentsAUsersAndMine() {
        // Touch mode keeps the list's top rows laid out as children, which row(list, 1) needs
        // because it reads child views rather than adapter items.
        Jobs.touchScreen();
        AllCommentListActivity list = shopComments();
        XListView comments = (XListView) list.findViewById(R.id.lv_all_comment);
        // The refresh fails with the server stopped. It must still clear the "正在加载..." hint and
        // keep the comments loaded when the screen opened, which the assertions below read.
        Jobs.offline(() -> Jobs.pull(comments));
        assertFalse(Jobs.loading(comments));
        String screen = screen(list);
        assertTrue(screen, screen.contains("userName: demo") && screen.contains("xgvalue: 5.0")
                && screen.contains("tdvalue: 4.5") && screen.contains("hjvalue: 4.0") && screen.contains("meifashivalue: 王伟")
                && screen.contains("content: 剪得很满意，环境也不错。") && screen.contains("看起来很棒！")
                && screen.contains("userName: lily") && screen.contains("：同感！"));
        // row counts from 0 after the header, so this is the second comment. The item click at
        // position 2 further down reaches the same row, because lv_all_comment has one header.
        View demoRow = row(list, 1);
        LinearLayout thumbs = (LinearLayout) demoRow.findViewById(R.id.ll_all_commment_item_images1);
        assertEquals(2, thumbs.getChildCount());
        // Tapping the second of the two thumbnails must open the viewer on page 1, with every
        // image URL of the comment in the "imageUrl" extra.
        thumbs.getChildAt(1).findViewById(R.id.photo_edit_image).performClick();
        ImagesActivity images = Jobs.follow(list, ImagesActivity.class);
        ViewPager pager = (ViewPager) images.findViewById(R.id.guidePages);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(images.getIntent().getStringArrayExtra("imageUrl")[1].endsWith("/11_big.png"));

        // The first child of the first reply line opens another AllCommentListActivity. Its list
        // holds a different comment and none of the demo comment's text.
        LinearLayout replies = (LinearLayout) demoRow.findViewById(R.id.ll_all_commment_item_reply_content);
        ((ViewGroup) replies.getChildAt(0)).getChildAt(0).performClick();
        screen = screen(Jobs.follow(list, AllCommentListActivity.class));
        assertTrue(screen, screen.contains("发型师很耐心。") && !screen.contains("剪得很满意"));

        shadowOf((ListView) list.findViewById(R.id.lv_all_comment)).performItemClick(2);
        screen = screen(Jobs.follow(list, CommentDetailActivity.class));
        assertTrue(screen, screen.contains("content: 剪得很满意，环境也不错。") && screen.contains("看起来很棒！"));

        // The logged-in account wrote the demo comment, so my comments show it and not the comment
        // that the other user's list showed.
        Jobs.logIn();
        screen = screen(myComments());
        assertTrue(screen, screen.contains("剪得很满意") && !screen.contains("发型师很耐心"));
    }

    @Test
    public void commentOnADpjOrderWithPhotos() throws Exception {
        // dpjOrders logs in first. Position 1 is then the first order below the list's header.
        Activity orders = dpjOrders();
        shadowOf((ListView) orders.findViewById(R.id.listView)).performItemClick(1);
        OrderInfoActivity order = Jobs.follow(orders, OrderInfoActivity.class);
        Jobs.click(order, R.id.bt_pingjia);
        CommentSerActivity form = Jobs.follow(order, CommentSerActivity.class);
        // The staff field arrives filled in from the order, and the submitted comment later shows
        // that same name as meifashivalue.
        assertEquals("陈静", ((EditText) form.findViewById(R.id.et_tjname_et)).getText().toString());
        // rate sets the three bars in order, so 4, 3 and 5 come back on the list as xgvalue 4.0,
        // tdvalue 3.0 and hjvalue 5.0.
        rate(form, 4, 3, 5);
        Jobs.type(form, R.id.et_comment_content, "很专业");
        assertEquals("上传成功", photo(form, R.id.know_pro1));
        // A slot that holds an uploaded photo stops taking clicks, and only a success reveals the
        // next slot: two uploads made know_pro3 visible.
        assertFalse(form.findViewById(R.id.know_pro1).isClickable());
        assertEquals("上传成功", photo(form, R.id.know_pro2));
        assertEquals(View.VISIBLE, form.findViewById(R.id.know_pro3).getVisibility());
        // Slots 3 to 9 fill one after another. The ninth stays locked afterwards, and no tenth
        // slot follows.
        int[] more = {R.id.know_pro3, R.id.know_pro4, R.id.know_pro5, R.id.know_pro6, R.id.know_pro7,
            R.id.know_pro8, R.id.know_pro9};
        for (int slot : more) {
            assertEquals("上传成功", photo(form, slot));
        }
        assertFalse(form.findViewById(R.id.know_pro9).isClickable());
        AllCommentListActivity mine = submit(form);
        String screen = screen(mine);
        assertTrue(screen, screen.contains("content: 很专业") && screen.contains("xgvalue: 4.0")
                && screen.contains("tdvalue: 3.0") && screen.contains("hjvalue: 5.0")
                && screen.contains("meifashivalue: 陈静") && !screen.contains("发型师很耐心"));
        // Nine photos fill three image rows of three, so the third row holds 3.
        assertEquals(3, ((ViewGroup) row(mine, 0).findViewById(R.id.ll_all_commment_item_images3)).getChildCount());
        // The edit form restores all nine photos, with the last slot shown and locked.
        form = editForm(mine);
        assertEquals(View.VISIBLE, form.findViewById(R.id.know_pro9).getVisibility());
        assertFalse(form.findViewById(R.id.know_pro9).isClickable());

        // The detail is built directly from the pjId that the edit form received, and it stays
        // open while photos are deleted from another screen.
        ActivityController<CommentDetailActivity> detail = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("pjId", form.getIntent().getStringExtra("pjId"))).setup();
        Host.settle();
        // Deleting four of the nine photos leaves five. Laid out in threes that is 3 + 2 + 0,
        // which the counts below check.
        for (int i = 0; i < 4; i++) {
            deleteMyNewestPhoto();
        }
        // The counts change only if the detail reloads on resume, so pause and resume stand in for
        // returning to it.
        detail.pause().resume();
        Host.settle();
        assertEquals(2, ((ViewGroup) detail.get().findViewById(R.id.ll_all_commment_item_images2)).getChildCount());
        assertEquals(0, ((ViewGroup) detail.get().findViewById(R.id.ll_all_commment_item_images3)).getChildCount());
    }

    private static void deleteMyNewestPhoto() {
        // A fresh MyPhotosActivity opens on each call, so the grid reflects the previous deletion.
        // Position 0 of the grid is tapped, with no view and id 0.
        MyPhotosActivity photos = Jobs.open(MyPhotosActivity.class);
        ((GridView) photos.findViewById(R.id.gv_my_photos)).performItemClick(null, 0, 0);
        Jobs.deleteShownPhoto(Jobs.follow(photos, Images1Activity.class));
    }

    @Test
    public void commentMistakesEmptyTextAndAFailedUpload() throws Exception {
        Activity orders = dpjOrders();
        // The dol button on the first order row opens the form directly, without going through the
        // order's detail.
        row(orders, R.id.listView, 0).findViewById(R.id.dol).performClick();
        CommentSerActivity form = Jobs.follow(orders, CommentSerActivity.class);
        // An empty comment is refused with a toast, and the form stays open.
        Jobs.click(form, R.id.submit_pj);
        assertEquals("内容不为空", Jobs.toast());
        assertFalse(form.isFinishing());
        // The server restarts in finally, so a failing assertion still leaves it running for the
        // steps after it.
        StandInServer.stop();
        try {
            assertEquals("上传失败", photo(form, R.id.know_pro1));
        } finally {
            StandInServer.start();
        }
        // A failed upload does not reveal the second slot.
        assertEquals(View.GONE, form.findViewById(R.id.know_pro2).getVisibility());
        // With the server back but the token ended by a login elsewhere, the same upload must
        // still fail.
        Jobs.logInElsewhere();
        assertEquals("上传失败", photo(form, R.id.know_pro1));
    }

    @Test
    public void editMyOwnComment() throws Exception {
        Jobs.logIn();
        CommentSerActivity form = editForm(myComments());
        // The edit form is filled from the saved comment. Its two photos occupy slots 1 and 2,
        // which is why slot 3 is the one shown.
        assertEquals("剪得很满意，环境也不错。", ((EditText) form.findViewById(R.id.et_comment_content)).getText().toString());
        assertEquals(4.5f, ((RatingBar) form.findViewById(R.id.ratingBar2)).getRating(), 0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.know_pro3).getVisibility());
        Spinner staff = (Spinner) form.findViewById(R.id.et_tjname);
        // The selection is set without animation. The main looper is then idled so that the posted
        // selection callback copies the staff name into et_tjname_et.
        staff.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李娜", ((EditText) form.findViewById(R.id.et_tjname_et)).getText().toString());
        Jobs.type(form, R.id.et_comment_content, "第二次来，依旧满意。");
        String screen = screen(submit(form));
        // The second rating stays at its saved 4.5 because only the text and the staff changed.
        assertTrue(screen, screen.contains("content: 第二次来，依旧满意。") && screen.contains("meifashivalue: 李娜")
                && screen.contains("tdvalue: 4.5") && !screen.contains("剪得很满意"));

        // Opening the edit form again shows that the staff choice was saved and not just
        // displayed.
        form = editForm(myComments());
        assertEquals("李娜", ((EditText) form.findViewById(R.id.et_tjname_et)).getText().toString());
        Jobs.type(form, R.id.et_comment_content, "第三次来。");
        screen = screen(submit(form));
        assertTrue(screen, screen.contains("content: 第三次来。") && screen.contains("meifashivalue: 李娜"));
    }

    /** Opens my first comment's detail and, from it, the form that edits it. */
    private static CommentSerActivity editForm(AllCommentListActivity mine) {
        // Position 1 is the first comment below the header. my_pingjia must be visible, as the
        // edit entry exists only on my own comment's detail.
        shadowOf((ListView) mine.findViewById(R.id.lv_all_comment)).performItemClick(1);
        CommentDetailActivity detail = Jobs.follow(mine, CommentDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_pingjia).getVisibility());
        Jobs.click(detail, R.id.my_pingjia);
        return Jobs.follow(detail, CommentSerActivity.class);
    }

    @Test
    public void replyAndDeleteMyReplyInACommentsDetail() {
        Jobs.logIn();
        AllCommentListActivity list = shopComments();
        shadowOf((ListView) list.findViewById(R.id.lv_all_comment)).performItemClick(2);
        CommentDetailActivity detail = Jobs.follow(list, CommentDetailActivity.class);
        // Tapping the comment itself opens a reply box aimed at the comment, so the request's
        // replyTo is empty.
        detail.findViewById(R.id.ll_all_commment).performClick();
        assertEquals("", send("谢谢").getStringExtra("replyTo"));
        Host.settle();
        ListView replies = (ListView) detail.findViewById(R.id.lv_comment);
        // One existing reply plus mine gives 2.
        assertEquals(2, replies.getAdapter().getCount());
        assertTrue(screen(detail), screen(detail).contains("谢谢"));

        // Tapping the other user's reply at index 0 aims the box at that reply: the hint names its
        // author and replyTo becomes "2".
        shadowOf(replies).performItemClick(0);
        assertEquals("回复 lily", popupText().getHint().toString());
        assertEquals("2", send("下次一起").getStringExtra("replyTo"));
        Host.settle();
        assertEquals(3, replies.getAdapter().getCount());
        assertTrue(screen(detail), screen(detail).contains("：下次一起"));

        // Replies now read: index 0 the existing one, 1 "谢谢", 2 "下次一起". Tapping my own reply at 1
        // asks for a delete and does not open a reply box.
        shadowOf(replies).performItemClick(1);
        confirmDelete();
        assertEquals(2, replies.getAdapter().getCount());
        assertFalse(screen(detail), screen(detail).contains("谢谢"));
    }

    @Test
    public void replyAndDeleteMyReplyInTheList() {
        Jobs.logIn();
        AllCommentListActivity list = shopComments();
        // ll_reply_pinglun opens a reply to the whole comment, giving an empty replyTo, like
        // tapping the comment in its detail.
        row(list, 1).findViewById(R.id.ll_reply_pinglun).performClick();
        assertEquals("", send("好：回复晚了，谢谢").getStringExtra("replyTo"));
        Host.settle();
        // The reply container is looked up again after every change, as the row's views may be
        // rebuilt when the list refreshes.
        ViewGroup replies = (ViewGroup) row(list, 1).findViewById(R.id.ll_all_commment_item_reply_content);
        assertEquals(2, replies.getChildCount());
        assertTrue(Screen.describe(replies), Screen.describe(replies).contains("谢谢"));

        replies.getChildAt(0).performClick();
        assertEquals("回复 lily", popupText().getHint().toString());
        assertEquals("2", send("下次一起").getStringExtra("replyTo"));
        Host.settle();
        replies = (ViewGroup) row(list, 1).findViewById(R.id.ll_all_commment_item_reply_content);
        assertEquals(3, replies.getChildCount());
        String line = Screen.describe(replies.getChildAt(2));
        // (?s) lets . cross the line breaks in describe's output. The new line must name me, then
        // "回复", then the other user, then the text.
        assertTrue(line, line.matches("(?s).*demo.*回复.*lily.*：下次一起.*"));

        replies.getChildAt(1).performClick();
        confirmDelete();
        replies = (ViewGroup) row(list, 1).findViewById(R.id.ll_all_commment_item_reply_content);
        assertEquals(2, replies.getChildCount());
        assertFalse(Screen.describe(replies), Screen.describe(replies).contains("谢谢"));
    }

    private static EditText popupText() {
        // The reply box lives in a PopupWindow, so the latest popup must be showing before its
        // EditText is used.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (EditText) popup.getContentView().findViewById(R.id.et_comment_reply);
    }

    /** Types the reply into the open reply box and sends it; answers the request it starts. */
    private static Intent send(String text) {
        // The idle runs the work that the send click posts. The request is only peeked, so it
        // stays in the queue of started services.
        EditText box = popupText();
        box.setText(text);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_comment_reply_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("reply", request.getStringExtra("method"));
        return request;
    }

    private static void confirmDelete() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认是否删除？", shadowOf(dialog).getMessage().toString());
        // The positive button deletes. settle lets the list reflect the deletion before the caller
        // counts rows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** Picks a photo for the slot from the media library; answers the toast the upload ends with. */
    private static String photo(CommentSerActivity form, int slot) throws Exception {
        // Item 0 of the chooser dialog must start an ACTION_PICK for a result. The 60 by 40 red
        // JPEG written to the cache is what MediaLibrary hands back, so every slot uploads the
        // same picture.
        form.findViewById(slot).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        MediaLibrary.path = file.getPath();
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        // Without this reset, the "上传成功" toast left by the previous slot would end the wait at
        // once.
        ShadowToast.reset();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(() -> "上传成功".equals(Jobs.toast()) || "上传失败".equals(Jobs.toast()));
        return Jobs.toast();
    }

    private static void rate(Activity form, float xg, float td, float hj) {
        ((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(xg);
        ((RatingBar) form.findViewById(R.id.ratingBar2)).setRating(td);
        ((RatingBar) form.findViewById(R.id.ratingBar3)).setRating(hj);
    }

    /** Sends the form; it saves on its own thread and then opens my comments. */
    private static AllCommentListActivity submit(CommentSerActivity form) throws Exception {
        // Saving runs on the form's own thread, so the main looper is idled until the form
        // finishes. Only then is AllCommentListActivity started.
        Jobs.click(form, R.id.submit_pj);
        waitFor(form::isFinishing);
        return Jobs.follow(form, AllCommentListActivity.class);
    }


    /** The device's media library, holding the one picture a test put on disk. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * The field is static because Robolectric makes the provider instance itself. photo sets
         * it before each registration.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever its URI or filter, answers one row: the file path as DATA and "0"
         * as ORIENTATION.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.ORIENTATION});
            cursor.addRow(new Object[] {path, "0"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * mine_btn swaps the child that HomePageActivity's LocalActivityManager shows. That child is
     * the mine screen.
     */
    private static Activity mine() {
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        Jobs.click(home, R.id.mine_btn);
        return home.getLocalActivityManager().getCurrentActivity();
    }

    private static AllCommentListActivity myComments() {
        Activity mine = mine();
        Jobs.click(mine, R.id.ll_mine_assess);
        return Jobs.follow(mine, AllCommentListActivity.class);
    }

    /**
     * The login comes first so the orders list belongs to the demo account.
     */
    private static Activity dpjOrders() {
        Jobs.logIn();
        Activity mine = mine();
        Jobs.click(mine, R.id.rl_daipingjia);
        return Jobs.follow(mine, MineOrderActivity.class);
    }

    private static AllCommentListActivity shopComments() {
        // A fixed location is set before HomePageActivity opens.
        Host.locate(30.2741, 120.1551);
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        Activity near = home.getLocalActivityManager().getCurrentActivity();
        CategoryActivity category = (CategoryActivity) ((com.obbero.iEnjoy.view.tab.HomeActivity) near)
                .getLocalActivityManager().getCurrentActivity();
        ListView shops = (ListView) category.findViewById(R.id.xlv_getshops);
        List<Map> rows = ((NearWholeListAdapter) ((HeaderViewListAdapter) shops.getAdapter())
                .getWrappedAdapter()).listItems;
        // The loop finds the adapter row whose shopId is "1". If that shop is absent, rows.get
        // runs past the end and throws.
        int row = 0;
        while (!"1".equals(rows.get(row).get("shopId"))) {
            row++;
        }
        // +1 skips the list's header, since performItemClick counts header views as positions.
        shadowOf(shops).performItemClick(row + 1);
        NearWholeListInfoActivity shop = Jobs.follow(category, NearWholeListInfoActivity.class);
        Jobs.click(shop, R.id.layout_pingjia);
        return Jobs.follow(shop, AllCommentListActivity.class);
    }


    /** The i-th row (from 0) of a list. */
    private static View row(Activity screen, int list, int i) {
        // The child index allows for headers and scrolling. With 1 header, the first visible
        // position 0 and i = 1, it reads child 2. The result is null when the row is not laid out.
        ListView lv = (ListView) screen.findViewById(list);
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    private static View row(Activity comments, int i) {
        return row(comments, R.id.lv_all_comment, i);
    }
}
