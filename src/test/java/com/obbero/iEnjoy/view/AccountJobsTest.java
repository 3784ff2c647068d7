/*
 * Drives the account screens end to end through the Jobs helpers: registration, login, password
 * recovery, profile edits, collected shops, saved photos and settings. Each test opens a screen,
 * clicks and types into it, checks the toast after every refused or accepted step, and then
 * follows the activity that was started next. Codes sent by SMS are read back from StandInServer,
 * so no test has to know a code ahead of time. Results of screens started from a tab are handed
 * back by hand through answer(), and Host.settle lets background work reach the screen before
 * anything is asserted. Several tests end with Jobs.logIn() and check UserInfoBean, which shows
 * that a change was kept by the server and not only shown on screen.
 */
package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obbero.iEnjoy.view.Jobs.text;
import static com.obbero.iEnjoy.view.Jobs.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.uitl.PictureUtil;
import com.obbero.iEnjoy.xlistview.XListView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.Host;
import stubhost.HostRunner;
import stubhost.Screen;
import stubserver.StandInServer;

@RunWith(HostRunner.class)
public class AccountJobsTest {

    /**
     * A phone number that no test expects to be registered when it starts: it registers in the
     * first test, is refused as unregistered in password recovery, and becomes the new number in
     * the phone-change test.
     */
    private static final String NEW_PHONE = "13911112222";

    @Test
    public void registerInThreeStepsEndsLoggedInOnTheMineTab() {
        // The mine tab is reached through the home page because it is hosted there as a tab and
        // not started on its own.
        MineActivity mine = mineTab(Jobs.open(HomePageActivity.class));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.register).getVisibility());
        Jobs.click(mine, R.id.register);
        RegisterOneActivity one = Jobs.follow(mine, RegisterOneActivity.class);
        Jobs.click(one, R.id.register_one);
        assertEquals("号码不能为空", Jobs.toast());
        // A number with only 7 digits gets past the empty check but fails the format check.
        Jobs.type(one, R.id.et_register_one_phonenumber, "1391111");
        Jobs.click(one, R.id.register_one);
        assertEquals("号码格式不对", Jobs.toast());
        Jobs.type(one, R.id.et_register_one_phonenumber, NEW_PHONE);
        Jobs.click(one, R.id.register_one);
        assertEquals("阅读协议！", Jobs.toast());
        // No code has been sent before the agreement box is ticked, so the agreement check runs
        // before any request to the server.
        assertNull(StandInServer.lastCode(NEW_PHONE));
        Jobs.click(one, R.id.checkBox1);
        Jobs.click(one, R.id.register_one);

        RegisterTwoActivity two = Jobs.follow(one, RegisterTwoActivity.class);
        // The screen masks the middle of the number: 13911112222 keeps its first three and last
        // four digits and shows as 139xxxx2222.
        assertEquals("已向您的 139xxxx2222 发送短信验证码", text(two, R.id.tv_phone));
        Jobs.click(two, R.id.subnmit_code);
        assertEquals("验证码不能为空", Jobs.toast());
        String code = StandInServer.lastCode(NEW_PHONE);
        // Types a code that is sure to differ from the one sent: "111111" if the real code is
        // "000000", otherwise "000000".
        Jobs.type(two, R.id.et_register_two_yanzhengma, code.equals("000000") ? "111111" : "000000");
        Jobs.click(two, R.id.subnmit_code);
        assertEquals("验证码错误！", Jobs.toast());
        Jobs.type(two, R.id.et_register_two_yanzhengma, code);
        Jobs.click(two, R.id.subnmit_code);

        RegisterThreeActivity three = Jobs.follow(two, RegisterThreeActivity.class);
        Jobs.click(three, R.id.sucsses_reginster);
        assertEquals("用户名不能为空！", Jobs.toast());
        Jobs.type(three, R.id.et_register_three_username, "newbie");
        Jobs.click(three, R.id.sucsses_reginster);
        assertEquals("密码不能为空！", Jobs.toast());
        Jobs.type(three, R.id.et_register_three_password, "12345");
        Jobs.click(three, R.id.sucsses_reginster);
        assertEquals("密码长度小于6！", Jobs.toast());
        Jobs.type(three, R.id.et_register_three_password, "secret1");
        Jobs.click(three, R.id.choose_man);
        Jobs.click(three, R.id.sucsses_reginster);
        assertEquals("注册成功！", Jobs.toast());
        assertTrue(three.isFinishing());
        // A successful registration finishes the screen without storing a password in the "login"
        // preferences.
        assertFalse(three.getSharedPreferences("login", 0).contains("password"));

        HomePageActivity home = Jobs.follow(three, HomePageActivity.class);
        // After registration the home page comes back with the mine tab current, so its current
        // local activity is cast straight to MineActivity.
        mine = (MineActivity) home.getLocalActivityManager().getCurrentActivity();
        assertEquals("newbie", text(mine, R.id.tv_mine_name));
        // A new account starts with a balance shown as "0".
        assertEquals("0", text(mine, R.id.tv_mine_balance));
        assertEquals(View.GONE, mine.findViewById(R.id.register).getVisibility());
        assertEquals("M", UserInfoBean.sex);
        assertEquals(NEW_PHONE, UserInfoBean.phone);
    }

    @Test
    public void logInByNameOnTheMineTabAfterEmptyFieldsAndWrongPasswordAreRefused() {
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        MineActivity mine = mineTab(home);
        Jobs.click(mine, R.id.login);
        LoginActivity login = Jobs.follow(mine, LoginActivity.class);
        // The checks run in order: empty name, then empty password, then a wrong password, each
        // stopping at its own toast.
        Jobs.click(login, R.id.login_btn);
        assertEquals("请填写用户名！", Jobs.toast());
        Jobs.type(login, R.id.et_login_username, "demo");
        Jobs.click(login, R.id.login_btn);
        assertEquals("请填写密码！", Jobs.toast());
        Jobs.type(login, R.id.et_login_password, "654321");
        Jobs.click(login, R.id.login_btn);
        assertEquals("密码错误！", Jobs.toast());
        Jobs.type(login, R.id.et_login_password, Jobs.DEMO_PASSWORD);
        Jobs.click(login, R.id.login_btn);
        // Login finishes its screen and leaves no password in the "login" preferences, the same as
        // registration.
        assertTrue(login.isFinishing());
        assertFalse(login.getSharedPreferences("login", 0).contains("password"));
        // LoginActivity was started from the mine tab, so its result has to be delivered back
        // before the tab shows the demo user and a balance of 500.
        answer(mine, login);
        assertEquals("demo", text(mine, R.id.tv_mine_name));
        assertEquals("500", text(mine, R.id.tv_mine_balance));
        assertEquals(View.GONE, mine.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void recoverThePasswordBySmsAndTheOldOneStopsWorking() {
        MineActivity mine = mineTab(Jobs.open(HomePageActivity.class));
        Jobs.click(mine, R.id.login);
        LoginActivity login = Jobs.follow(mine, LoginActivity.class);
        Jobs.click(login, R.id.forget_btn);
        FindPasswordActivity one = Jobs.follow(login, FindPasswordActivity.class);
        Jobs.click(one, R.id.bt_sumit);
        assertEquals("手机号不能为空", Jobs.toast());
        Jobs.type(one, R.id.et_find_password_phonenumber, NEW_PHONE);
        Jobs.click(one, R.id.bt_sumit);
        // NEW_PHONE is unregistered here because this test never registers it, so recovery refuses
        // it before any code is sent.
        assertEquals("该手机号未注册", Jobs.toast());
        Jobs.type(one, R.id.et_find_password_phonenumber, Jobs.DEMO_PHONE);
        Jobs.click(one, R.id.bt_sumit);

        FindPasswordTwoActivity two = Jobs.follow(one, FindPasswordTwoActivity.class);
        Jobs.click(two, R.id.bt_find_password_two_subnmit_password);
        assertEquals("验证码不能为空", Jobs.toast());
        // The code sent to the demo phone is read back from StandInServer, so only the password
        // checks are left to fail after this.
        Jobs.type(two, R.id.et_find_password_two_yanzhengma, StandInServer.lastCode(Jobs.DEMO_PHONE));
        Jobs.click(two, R.id.bt_find_password_two_subnmit_password);
        assertEquals("密码不能为空", Jobs.toast());
        // Five digits is one short of the six the screen requires.
        Jobs.type(two, R.id.et_find_password_two_password, "54321");
        Jobs.click(two, R.id.bt_find_password_two_subnmit_password);
        assertEquals("密码不能小于6位", Jobs.toast());
        Jobs.type(two, R.id.et_find_password_two_password, "654321");
        Jobs.type(two, R.id.et_find_password_two_surepassword, "654320");
        Jobs.click(two, R.id.bt_find_password_two_subnmit_password);
        assertEquals("两次密码不一样", Jobs.toast());
        Jobs.type(two, R.id.et_find_password_two_surepassword, "654321");
        Jobs.click(two, R.id.bt_find_password_two_subnmit_password);

        // A successful reset returns to the login screen, where the old password now fails and
        // only the new one is accepted.
        login = Jobs.follow(two, LoginActivity.class);
        Jobs.type(login, R.id.et_login_username, Jobs.DEMO_PHONE);
        Jobs.type(login, R.id.et_login_password, Jobs.DEMO_PASSWORD);
        Jobs.click(login, R.id.login_btn);
        assertEquals("密码错误！", Jobs.toast());
        Jobs.type(login, R.id.et_login_password, "654321");
        Jobs.click(login, R.id.login_btn);
        // -1 is Activity.RESULT_OK, the result a successful login sets before it finishes.
        assertEquals(-1, shadowOf(login).getResultCode());
        assertEquals("demo", UserInfoBean.userName);
    }

    @Test
    public void profileShowsTheUserAndANewPictureIsCroppedUploadedAndShown() throws Exception {
        // profile() logs in first, so the fields are expected to show the demo user's name, "男"
        // for sex and the demo phone.
        PersonMessageActivity profile = profile();
        assertEquals("demo", text(profile, R.id.tv_person_message_name));
        assertEquals("男", text(profile, R.id.tv_person_message_sex));
        assertEquals(Jobs.DEMO_PHONE, text(profile, R.id.tv_person_message_phonenumber));

        Jobs.click(profile, R.id.iv_person_message_headphoto);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the picture menu is the media-library choice, and clicking it starts a
        // pick for a result.
        assertEquals("媒体库选择", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick intent asks for a 96-pixel-wide crop, which is why the bitmap sent back below
        // is 96 by 96.
        assertEquals(96, pick.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop comes back as a "data" extra holding a solid red bitmap, the same way a picker
        // would answer the request.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView avatar = (ImageView) profile.findViewById(R.id.iv_person_message_headphoto);
        // The new picture is uploaded and loaded off the main thread, so the test waits until the
        // avatar holds a bitmap.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(96, shown.getWidth());
        // The centre pixel (48, 48) must be strongly red and barely green, which proves that the
        // returned picture is the one shown.
        assertTrue(Color.red(shown.getPixel(48, 48)) > 200 && Color.green(shown.getPixel(48, 48)) < 50);
        String url = UserInfoBean.headPic;
        assertTrue(url, url.endsWith(".png"));
        // Logging in again reloads the user from the server; an unchanged headPic shows that the
        // upload was stored.
        Jobs.logIn();
        assertEquals(url, UserInfoBean.headPic);
    }

    @Test
    public void changeNameAndSexComeBackToTheProfile() {
        PersonMessageActivity profile = profile();
        Jobs.click(profile, R.id.ll_update_name);
        UpdateUsernameActivity name = Jobs.follow(profile, UpdateUsernameActivity.class);
        Jobs.type(name, R.id.et_new_username, "demo2");
        Jobs.click(name, R.id.bt_update_username);
        // The rename screen was started from the profile, so its result is passed back before the
        // new name can appear.
        answer(profile, name);
        assertEquals("demo2", text(profile, R.id.tv_person_message_name));

        Jobs.click(profile, R.id.ll_update_sex);
        UpdateSexActivity sex = Jobs.follow(profile, UpdateSexActivity.class);
        Jobs.click(sex, R.id.rb_girl);
        Jobs.click(sex, R.id.bt_update_sex);
        answer(profile, sex);
        assertEquals("女", text(profile, R.id.tv_person_message_sex));
        Jobs.click(profile, R.id.ll_update_sex);
        sex = Jobs.follow(profile, UpdateSexActivity.class);
        // Submitting the sex screen with no new choice still finishes it and leaves "女" in place.
        Jobs.click(sex, R.id.bt_update_sex);
        assertTrue(sex.isFinishing());
        answer(profile, sex);
        assertEquals("女", text(profile, R.id.tv_person_message_sex));

        // A fresh login reading back "demo2" and "F" shows that both edits reached the server.
        Jobs.logIn();
        assertEquals("demo2", UserInfoBean.userName);
        assertEquals("F", UserInfoBean.sex);
    }

    @Test
    public void changePhoneByCodeThenPasswordAndLogInAgain() {
        PersonMessageActivity profile = profile();
        Jobs.click(profile, R.id.ll_person_message_update_phonenumber);
        UpdatePhoneActivity phone = Jobs.follow(profile, UpdatePhoneActivity.class);
        // The send-code button still checks for the old number first, so an empty old field is
        // refused before anything is sent.
        Jobs.click(phone, R.id.bt_update_phone_sendcode);
        assertEquals("原手机号不能为空", Jobs.toast());
        Jobs.type(phone, R.id.et_update_phone_old, Jobs.DEMO_PHONE);
        Jobs.click(phone, R.id.bt_update_phone_bindnewphone);
        assertEquals("新手机号不能为空", Jobs.toast());
        Jobs.type(phone, R.id.et_update_phone_new, NEW_PHONE);
        Jobs.click(phone, R.id.bt_update_phone_bindnewphone);
        assertEquals("请输入验证码", Jobs.toast());
        Jobs.click(phone, R.id.bt_update_phone_sendcode);
        assertEquals("发送成功！", Jobs.toast());
        Jobs.type(phone, R.id.et_update_phone_code, StandInServer.lastCode(NEW_PHONE));
        Jobs.click(phone, R.id.bt_update_phone_bindnewphone);
        assertEquals("绑定成功！", Jobs.toast());
        // A successful bind goes back to the profile, which now lists NEW_PHONE.
        profile = Jobs.follow(phone, PersonMessageActivity.class);
        assertEquals(NEW_PHONE, text(profile, R.id.tv_person_message_phonenumber));

        Jobs.click(profile, R.id.tv_person_message_update_password);
        assertEquals("跳转到修改密码页面", Jobs.toast());
        UpdatePassWordActivity password = Jobs.follow(profile, UpdatePassWordActivity.class);
        Jobs.click(password, R.id.bt_update_password);
        assertEquals("原密码不能为空", Jobs.toast());
        // "000000" is used as a wrong old password, and it is only rejected after every local
        // check passes.
        Jobs.type(password, R.id.et_update_password_old, "000000");
        Jobs.click(password, R.id.bt_update_password);
        assertEquals("密码不能为空", Jobs.toast());
        Jobs.type(password, R.id.et_update_password, "65432");
        Jobs.click(password, R.id.bt_update_password);
        assertEquals("密码长度不能小于6位", Jobs.toast());
        Jobs.type(password, R.id.et_update_password, "654321");
        Jobs.click(password, R.id.bt_update_password);
        assertEquals("两次密码不一样", Jobs.toast());
        Jobs.type(password, R.id.et_update_surepassword, "654321");
        Jobs.click(password, R.id.bt_update_password);
        // The server is asked about the old password last, after empty fields, the length and the
        // match of the two new passwords have been checked.
        assertEquals("原密码错误", Jobs.toast());
        Jobs.type(password, R.id.et_update_password_old, Jobs.DEMO_PASSWORD);
        Jobs.click(password, R.id.bt_update_password);
        assertEquals("密码修改成功，请重新登录", Jobs.toast());

        // A password change sends the user to log in again, and logging in with the new number and
        // password returns RESULT_OK.
        LoginActivity login = Jobs.follow(password, LoginActivity.class);
        Jobs.type(login, R.id.et_login_username, NEW_PHONE);
        Jobs.type(login, R.id.et_login_password, "654321");
        Jobs.click(login, R.id.login_btn);
        assertEquals(-1, shadowOf(login).getResultCode());
        assertEquals(NEW_PHONE, UserInfoBean.phone);
    }

    @Test
    public void myCollectedShopsAndMyPhotosSavedOrDeleted() throws Exception {
        Jobs.logIn();
        MineActivity mine = mineTab(Jobs.open(HomePageActivity.class));
        Jobs.click(mine, R.id.mine_collect);
        MineCollectActivity collect = Jobs.follow(mine, MineCollectActivity.class);
        ListView shops = (ListView) collect.findViewById(R.id.listView);
        // Header and footer rows are taken off the adapter count, so 1 means exactly one collected
        // shop.
        assertEquals(1, shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount());
        assertTrue(Screen.describe(shops).contains("悦容美容(湖滨店)"));
        // Click positions count the list's header row, so position 1 is the first shop, which
        // opens with shopId "2".
        shadowOf(shops).performItemClick(1);
        Intent shop = shadowOf(collect).getNextStartedActivity();
        assertEquals(NearWholeListInfoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
        // A pull that fails while offline must not leave the list stuck in its loading state.
        Jobs.offline(() -> Jobs.pull((XListView) shops));
        assertFalse(Jobs.loading(shops));

        Jobs.click(mine, R.id.ll_mine_photos);
        MyPhotosActivity photos = Jobs.follow(mine, MyPhotosActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.gv_my_photos);
        assertEquals(2, grid.getAdapter().getCount());
        // GridView clicks go through AdapterView.performItemClick with no view, position 0 and id
        // 0, which opens the first photo full screen.
        grid.performItemClick(null, 0, 0);
        Images1Activity image = Jobs.follow(photos, Images1Activity.class);
        ViewGroup page = (ViewGroup) ((ViewPager) image.findViewById(R.id.guidePages)).getChildAt(0);
        // Waits for the first page's picture to load before saving, since saving needs the loaded
        // bitmap.
        waitFor(() -> ((ImageView) page.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // The album directory is taken before saving so that its file count can be checked
        // afterwards: one saved file.
        File album = PictureUtil.getAlbumDir();
        Jobs.click(image, R.id.save_do);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm("确定保存吗？");
        assertEquals("保存成功", Jobs.toast());
        assertEquals(1, album.list().length);

        ((ViewPager) image.findViewById(R.id.guidePages)).setCurrentItem(1);
        String kept = (String) ((Map) grid.getAdapter().getItem(0)).get("picId");
        Jobs.deleteShownPhoto(image);
        Jobs.click(image, R.id.go_back_don);
        Jobs.click(mine, R.id.ll_mine_photos);
        // The photo screen is rebuilt from the started intent with a controller, so the test can
        // pause and resume it later to make it reload.
        ActivityController<MyPhotosActivity> last = Robolectric.buildActivity(MyPhotosActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        Host.settle();
        grid = (GridView) last.get().findViewById(R.id.gv_my_photos);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(kept, ((Map) grid.getAdapter().getItem(0)).get("picId"));
        grid.performItemClick(null, 0, 0);
        Jobs.deleteShownPhoto(Jobs.follow(last.get(), Images1Activity.class));
        // Pausing and resuming reloads the list; with the last photo deleted the screen reports
        // that there are no pictures and removes the grid's adapter.
        last.pause().resume();
        Host.settle();
        assertEquals("没有图片", Jobs.toast());
        assertNull(grid.getAdapter());
    }

    @Test
    public void settingsCacheCallVersionPagesFeedbackLogOutAndIn() throws Exception {
        Jobs.logIn();
        MineActivity mine = mineTab(Jobs.open(HomePageActivity.class));
        Jobs.click(mine, R.id.go_setting);
        SettingActivity setting = Jobs.follow(mine, SettingActivity.class);
        assertEquals("400-800-0000", text(setting, R.id.tv_telnumber));

        // A file placed in the cache directory must be gone after the clear-cache confirmation;
        // the row with id mine_collect on this screen is the one that asks for it.
        File cached = new File(setting.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        Jobs.click(setting, R.id.mine_collect);
        confirm("确定要清除缓存吗？");
        assertFalse(cached.exists());

        Jobs.click(setting, R.id.ll_telnumber);
        // The phone chooser is a popup, so it is taken from the application's shadow and not from
        // the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView tels = (ListView) popup.getContentView().findViewById(R.id.lv_photonumbers);
        shadowOf(tels).performItemClick(0);
        // Choosing the first number places the call straight away with ACTION_CALL and a tel: URI
        // of the number shown on the settings screen.
        Intent call = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-0000", call.getDataString());

        Jobs.click(setting, R.id.ll_version);
        confirm("确定要更新新版本吗？");
        // After the update is confirmed, the app reports that it already has the newest version.
        assertEquals("已经是最新版本，不需要更新！", Jobs.toast());

        Jobs.click(setting, R.id.ll_setting_aboutus);
        // Each information page must start with its heading and show the "成功" toast once its text
        // has loaded.
        assertPage(Jobs.follow(setting, AboutOurActivity.class), "关于我们：");
        Jobs.click(setting, R.id.ll_setting_useragreement);
        assertPage(Jobs.follow(setting, UserAgreementActivity.class), "用户协议：");
        Jobs.click(setting, R.id.ll_setting_consumenotify);
        assertPage(Jobs.follow(setting, NotifityActivity.class), "消费须知：");

        Jobs.click(setting, R.id.ll_setting_replysuggest);
        FeedBackActivity feedback = Jobs.follow(setting, FeedBackActivity.class);
        Jobs.type(feedback, R.id.et_feedback_content, "希望增加夜间预约");
        Jobs.click(feedback, R.id.bt_feedback_submit);
        assertEquals("感谢您的反馈", Jobs.toast());
        assertTrue(feedback.isFinishing());

        // The exit button toggles: the first click logs out, clears the token and relabels the
        // button, and the second click opens login.
        Jobs.click(setting, R.id.bt_setting_exit);
        assertEquals("登录", text(setting, R.id.bt_setting_exit));
        assertNull(UserInfoBean.token);
        Jobs.click(setting, R.id.bt_setting_exit);
        LoginActivity login = Jobs.follow(setting, LoginActivity.class);
        Jobs.type(login, R.id.et_login_username, Jobs.DEMO_PHONE);
        Jobs.type(login, R.id.et_login_password, Jobs.DEMO_PASSWORD);
        Jobs.click(login, R.id.login_btn);
        // LoginActivity was started from settings, so its result is delivered there before the
        // button reads logout again.
        answer(setting, login);
        assertEquals("退出登录", text(setting, R.id.bt_setting_exit));
    }

    /**
     * Checks the start of the page's content text and the toast shown once it has loaded.
     */
    private static void assertPage(Activity page, String start) {
        assertTrue(text(page, R.id.content_tv).startsWith(start));
        assertEquals("成功", Jobs.toast());
    }

    /**
     * Checks the message of the newest dialog, accepts it, then settles so the accepted work has
     * finished before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /**
     * Logs in before opening the profile, so the screen is filled with the demo user and not with
     * empty fields.
     */
    private static PersonMessageActivity profile() {
        Jobs.logIn();
        MineActivity mine = mineTab(Jobs.open(HomePageActivity.class));
        Jobs.click(mine, R.id.go_person_message);
        return Jobs.follow(mine, PersonMessageActivity.class);
    }

    /** Lets the app's own threads (upload, picture loading) finish and their results reach the screen. */

    private static MineActivity mineTab(HomePageActivity home) {
        // The home page hosts its tabs through LocalActivityManager, so after clicking the tab
        // button the current local activity is the mine screen; the cast fails if another tab is
        // current.
        Jobs.click(home, R.id.mine_btn);
        return (MineActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    /** Hands the finished screen's result to the screen that asked for it (a tab's own screen, as Android does). */
    private static void answer(Activity caller, Activity child) {
        // The child's own intent stands in as the request, together with the result code and data
        // the child set before finishing.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Settles after delivery so that any reload the caller starts on its result has reached
        // its views.
        Host.settle();
    }

}
