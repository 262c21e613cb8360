/*
 * Robolectric tests for signing in and editing the profile. They cover auto-login at launch,
 * registration, login and its refusals, both password-recovery screens, and changing sex and
 * avatar. Each test starts Harness.server() and drives the real screens by typing and clicking.
 * Results are checked in the app's stored state (LoginInfo, SpUtil) and on the server, by logging
 * in again with serverUser. Verification codes are read back with lastCode, and SMS observers are
 * counted to check that code screens register exactly one and drop it on destroy.
 */
package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltevo.baoxian.activity.FindPasswordActivity;
import com.raltevo.baoxian.activity.ForgetPasswordActivity;
import com.raltevo.baoxian.activity.LoginAccessActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.ProfileSettingActivity;
import com.raltevo.baoxian.activity.RegistActivity;
import com.raltevo.baoxian.activity.RegistSetPwdActivity;
import com.raltevo.baoxian.activity.WelcomeActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Sets the field's text directly; no key events are sent.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The error the screen set on the field, or null if none was set.
	 */
	static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	/**
	 * The LoginInfo of the test application, the same instance the app's screens read.
	 */
	static LoginInfo login() {
		return LoginInfo.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * When the server refuses, fails with the raw reply as the message. Otherwise returns the data
	 * object, which holds fields such as u_id, pwd, u_nick, ue_sex and ue_avatar.
	 */
	static JSONObject serverUser(String phone, String password) throws Exception {
		String reply = Harness.post("rindex/login", "telphone=" + phone + "&password=" + password);
		assertTrue(reply, JSONUtil.isSuccess(reply));
		return new JSONObject(JSONUtil.getData(reply));
	}

	/** The Me tab of a MainActivity started as the given intent. */
	static MainActivity meTab(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Harness.settle();
		Harness.click(main, R.id.tab_me);
		return main;
	}

	static int smsObservers(Activity a) {
		return shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A saved account with auto-login: WelcomeActivity logs in, stores the user, the Me tab shows him. */
	@Test
	public void launchLogsTheSavedAccountIn() throws Exception {
		Harness.server();
		// Saves the account and password for auto-login. isLogin stays false until the welcome
		// screen logs in with them.
		login().saveLoginInfo("13800000002", "123456");
		SpUtil.getInstance().savaString("account", "13800000002"); // as the earlier login left it
		assertFalse(login().isLogin());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Harness.settle();
		// Phone 13800000002 has user id 2002. getPwd must hold the pwd field the server returns
		// for this user.
		assertEquals("2002", login().getUser().getU_id());
		assertEquals(serverUser("13800000002", "123456").getString("pwd"), login().getUser().getPwd());
		Intent next = Harness.next(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = meTab(next);
		// Once logged in, the Me tab shows the info block and hides the login block.
		assertTrue(shown(main, R.id.myInfolayout));
		assertFalse(shown(main, R.id.login_layout));
		assertTrue(Harness.texts(main.findViewById(R.id.myInfolayout)).contains("账号：13800000002"));
	}

	/** Me tab 注册: code from the server, checked, password and name set, logged in, MainActivity. */
	@Test
	public void registerFromMeTab() throws Exception {
		Harness.server();
		MainActivity main = meTab(new Intent());
		Harness.click(main, R.id.zhuce);
		RegistActivity regist = Harness.follow(main);
		type(regist, R.id.account_text, "13912345678");
		Harness.click(regist, R.id.get_vcode_btn);
		// A second request for a code must not register a second SMS observer.
		Harness.click(regist, R.id.get_vcode_btn); // asked again: still one SMS observer
		assertEquals(1, smsObservers(regist));
		// lastCode gives the code the server generated for that phone, so no SMS is needed.
		type(regist, R.id.regist_vcode_edit, Harness.server.lastCode("13912345678"));
		Harness.click(regist, R.id.next_step);

		RegistSetPwdActivity setPwd = Harness.follow(regist);
		type(setPwd, R.id.et_input_pwd, "abc12345");
		type(setPwd, R.id.et_input_name, "新用户");
		((Spinner) setPwd.findViewById(R.id.sp_sex_choice)).setSelection(1);
		Harness.click(setPwd, R.id.ok_btn);

		assertEquals(MainActivity.class.getName(), Harness.next(setPwd).getComponent().getClassName());
		JSONObject user = serverUser("13912345678", "abc12345");
		assertEquals("新用户", user.getString("u_nick"));
		// Spinner position 1 is stored on the server as ue_sex "2".
		assertEquals("2", user.getString("ue_sex"));
		assertTrue(login().isLogin());
		assertEquals(user.getString("u_id"), login().getUser().getU_id());
		// Registering also logs in and saves the account under "account", as a normal login does.
		assertEquals("13912345678", SpUtil.getInstance().getString("account"));
	}

	/** A harmless mistake: asking for a code with no phone number is refused before any request. */
	@Test
	public void codeWithoutPhoneIsRefused() throws Exception {
		Harness.server();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.account_text, "");
		Harness.click(regist, R.id.get_vcode_btn);
		// The phone field shows the error and no dialog was opened.
		assertEquals("号码不能为空", error(regist, R.id.account_text).toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Me tab 登录: show/hide password, log in, the login and the user stored, "logined" sent, MainActivity. */
	@Test
	public void logInFromMeTab() throws Exception {
		Harness.server();
		MainActivity main = meTab(new Intent());
		Harness.click(main, R.id.denglu);
		LoginAccessActivity loginScreen = Harness.follow(main);
		type(loginScreen, R.id.account_text, "13800000003");
		type(loginScreen, R.id.password_input, "123456");
		EditText password = (EditText) loginScreen.findViewById(R.id.password_input);
		// Each click toggles the field between visible and hidden password input. Two clicks
		// return it to TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
		Harness.click(loginScreen, R.id.can_see_pwd);
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		Harness.click(loginScreen, R.id.can_see_pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

		Harness.click(loginScreen, R.id.login_btn);
		assertEquals("2003", login().getUser().getU_id());
		// getAccount and getRealPassword keep what was typed, while getUser comes from the
		// server's reply.
		assertEquals("13800000003", login().getAccount());
		assertEquals("123456", login().getRealPassword());
		assertEquals("13800000003", SpUtil.getInstance().getString("account"));
		boolean logined = false;
		// Any broadcast with action "logined" counts; the loop ORs over every intent broadcast so
		// far.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			logined |= "logined".equals(i.getAction());
		}
		assertTrue(logined);
		assertTrue(loginScreen.isFinishing());
		assertEquals(MainActivity.class.getName(), Harness.next(loginScreen).getComponent().getClassName());
	}

	/** Login refusals: a wrong password and an unknown phone show what the server answered. */
	@Test
	public void loginRefusalsShowTheServersAnswer() throws Exception {
		Harness.server();
		LoginAccessActivity loginScreen = Robolectric.buildActivity(LoginAccessActivity.class).setup().get();
		// 13800000001 exists, so the server refuses only the password. Its message appears both as
		// a toast and as the password field's error.
		type(loginScreen, R.id.account_text, "13800000001");
		type(loginScreen, R.id.password_input, "wrong1");
		Harness.click(loginScreen, R.id.login_btn);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("密码错误", error(loginScreen, R.id.password_input).toString());

		// The same screen is reused. With an unknown phone, the server's message lands on the
		// account field instead.
		type(loginScreen, R.id.account_text, "13899999999");
		Harness.click(loginScreen, R.id.login_btn);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("用户不存在", error(loginScreen, R.id.account_text).toString());
		// Neither refusal logged in or closed the screen.
		assertFalse(login().isLogin());
		assertFalse(loginScreen.isFinishing());
	}

	/** 找回密码 from the login screen: code, new password, back to login, which takes the new password. */
	@Test
	public void findPasswordThenLogInWithTheNewOne() throws Exception {
		Harness.server();
		LoginAccessActivity loginScreen = Robolectric.buildActivity(LoginAccessActivity.class).setup().get();
		Harness.click(loginScreen, R.id.find_password);
		// Kept as a controller so the test can destroy the screen later and check that its SMS
		// observer goes away.
		ActivityController<FindPasswordActivity> screen = Robolectric.buildActivity(FindPasswordActivity.class,
				Harness.next(loginScreen)).setup();
		FindPasswordActivity find = screen.get();
		type(find, R.id.account_text, "13800000004");
		Harness.click(find, R.id.get_vcode_btn);
		type(find, R.id.regist_vcode_edit, Harness.server.lastCode("13800000004"));
		type(find, R.id.password, "newpass8");
		type(find, R.id.repassword, "newpass8");
		// On this screen the left action-bar button submits the new password.
		Harness.click(find, R.id.actionbar_left_btn);
		assertEquals("密码修改成功,请进行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, smsObservers(find));
		screen.pause().stop().destroy();
		assertEquals(0, smsObservers(find)); // the SMS observer goes with the screen

		// The next activity started by the recovery screen is the login screen, and it accepts the
		// new password.
		LoginAccessActivity again = Harness.follow(find);
		assertEquals(LoginAccessActivity.class, again.getClass());
		type(again, R.id.account_text, "13800000004");
		type(again, R.id.password_input, "newpass8");
		Harness.click(again, R.id.login_btn);
		assertEquals("2004", login().getUser().getU_id());
		assertEquals(MainActivity.class.getName(), Harness.next(again).getComponent().getClassName());
	}

	/** 找回密码, the older screen: ForgetPasswordActivity sets the new password and goes back to LoginAccessActivity. */
	@Test
	public void forgetPasswordGoesBackToLogin() throws Exception {
		Harness.server();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.user_account, "13800000002");
		Harness.click(forget, R.id.get_vcode_btn);
		type(forget, R.id.input_vcode, Harness.server.lastCode("13800000002"));
		type(forget, R.id.input_new_pwd, "other777");
		type(forget, R.id.input_pwd_again, "other777");
		// Submitting opens the login screen; the server then accepts other777 for user 2002.
		Harness.click(forget, R.id.actionbar_left_btn);
		assertEquals(LoginAccessActivity.class.getName(), Harness.next(forget).getComponent().getClassName());
		assertEquals("2002", serverUser("13800000002", "other777").getString("u_id"));
	}

	/** Me tab → 个人资料: sex changed on the server and stored; a new avatar uploaded, stored and shown. */
	@Test
	public void editProfile() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		MainActivity main = meTab(new Intent());
		Harness.click(main, R.id.pro_layout);
		ProfileSettingActivity profile = Harness.follow(main);
		ListView prefs = profile.getListView();

		// Item 1 of the preference list is sex. In its dialog, item 1 is female, stored as "2" on
		// the server and as 女 locally, and shown as the row's value.
		prefs.performItemClick(null, 1, 1); // 性别
		Harness.settle();
		ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		sexes.performItemClick(null, 1, 1); // 女
		Harness.settle();
		assertEquals("2", serverUser("13800000001", "123456").getString("ue_sex"));
		assertEquals("女", SpUtil.getInstance().getString("sex"));
		assertEquals("女", ((TextView) prefs.getChildAt(1).findViewById(R.id.value)).getText().toString());

		// Item 0 opens HeaderActivity. Clicking the image opens a choice dialog, and its item 1
		// picks from the gallery.
		prefs.performItemClick(null, 0, 0); // 头像
		Activity header = Harness.follow(profile);
		Harness.click(header, R.id.header_image);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		choose.getListView().performItemClick(null, 1, 1); // 从相册选择
		Harness.settle();
		// Storage is marked mounted before the pick result is delivered, and the crop request
		// starts from that result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		File picked = new File(header.getFilesDir(), "picked.jpg");
		writeJpeg(picked);
		// The pick result goes back on the intent the activity started, with the picked file's URI
		// as its data.
		Intent pick = shadowOf(header).getNextStartedActivityForResult().intent;
		shadowOf(header).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(header).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request names an output file in EXTRA_OUTPUT. Writing a JPEG there gives the
		// upload its bytes, and the returned bytes are kept for the size check.
		byte[] jpeg = writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(header).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Harness.settle();

		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The server's new ue_avatar URL must match SpUtil and the cached user. The file it serves
		// must be as long as the JPEG that was written.
		String url = serverUser("13800000001", "123456").getString("ue_avatar");
		assertEquals(url, SpUtil.getInstance().getString("user_url"));
		assertEquals(url, login().getUser().getUe_avatar());
		assertEquals(jpeg.length, get(url).length);
		ImageView shownAvatar = (ImageView) header.findViewById(R.id.header_image);
		// The shown bitmap is 8 pixels wide, the size writeJpeg produces.
		assertEquals(8, ((BitmapDrawable) shownAvatar.getDrawable()).getBitmap().getWidth()); // the 8x8 picture
	}

	/** A new avatar: the screen recreated while the crop app is open, and again while the upload runs. */
	@Test
	public void avatarSurvivesTheScreenBeingRecreated() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<ProfileSettingActivity.HeaderActivity> screen = Robolectric.buildActivity(
				ProfileSettingActivity.HeaderActivity.class).setup();
		Harness.click(screen.get(), R.id.header_image);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 从相册选择
		File picked = new File(screen.get().getFilesDir(), "picked.jpg");
		writeJpeg(picked);
		// Results are delivered through callOnActivityResult with the saved request codes, so they
		// reach whichever instance is current.
		IntentForResult pick = shadowOf(screen.get()).getNextStartedActivityForResult();
		shadowOf(screen.get()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(screen.get()).getNextStartedActivityForResult();
		writeJpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Recreated between the crop start and its result, so the new instance must still take
		// that result. HeaderActivity keeps the restored fragment rather than adding a new one.
		screen.recreate();
		shadowOf(screen.get()).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
		// Recreated again while the upload runs. After settling, the server and local state must
		// still agree on the new URL.
		screen.recreate();
		Harness.settle();
		String url = serverUser("13800000001", "123456").getString("ue_avatar");
		assertEquals(url, SpUtil.getInstance().getString("user_url"));
		assertEquals(url, login().getUser().getUe_avatar());
	}

	static byte[] writeJpeg(File f) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8x8 RGB image encoded as JPEG. Parent directories are created first in case the
		// target path's folders do not exist.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		f.getParentFile().mkdirs();
		FileOutputStream file = new FileOutputStream(f);
		file.write(out.toByteArray());
		file.close();
		return out.toByteArray();
	}

	static byte[] get(String url) throws Exception {
		// Fetches only the path of the returned URL from the local test server, without a proxy,
		// so the host named in the URL does not matter.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Harness.server.getPort()
				+ new URL(url).getPath()).openConnection(Proxy.NO_PROXY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until read returns -1; the loop stops on any count that is not positive.
		for (int n; (n = c.getInputStream().read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
