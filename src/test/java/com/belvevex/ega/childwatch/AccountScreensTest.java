package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.ForgetPwdActivity;
import com.belvevex.ega.childwatch.activity.RegisterActivity;
import com.belvevex.ega.childwatch.activity.ResetPwdActivity;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.vo.Callback;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private final String name = "u" + System.nanoTime() % 100000000;
	private final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void registerGetsCodeAndReturnsUserName() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText code = a.findViewById(R.id.code_editor);
		TestSupport.type(a, R.id.phone_num, phone);
		a.findViewById(R.id.get_vali_code).performClick();
		TestSupport.waitFor(() -> "验证码已下，请等待查收！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", code.getText().toString());
		assertFalse(a.findViewById(R.id.get_vali_code).isEnabled());
		code.setText(TestSupport.sms(phone));

		TestSupport.type(a, R.id.user_name, name);
		TestSupport.type(a, R.id.pwd1, "abc123");
		TestSupport.type(a, R.id.pwd2, "abc123");
		((CheckBox) a.findViewById(R.id.agree_checkbox)).setChecked(true);
		a.findViewById(R.id.register_btn).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(name, shadowOf(a).getResultIntent().getStringExtra(RegisterActivity.REGISTERED_USERNAME));
		TestSupport.call(h -> ServerApi.loginAccount(name, "abc123", h));
	}

	@Test
	public void registerRefusesDifferentPasswordsWithoutSending() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TestSupport.type(a, R.id.user_name, name);
		TestSupport.type(a, R.id.pwd1, "abc123");
		TestSupport.type(a, R.id.pwd2, "abc124");
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAndTakenAtLogin() {
		TestSupport.register(name, "old123", phone);
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		EditText code = f.findViewById(R.id.code);
		TestSupport.type(f, R.id.phone_num, phone);
		f.findViewById(R.id.get_code).performClick();
		TestSupport.waitFor(() -> "验证码已下，请等待查收！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", code.getText().toString());
		String good = TestSupport.sms(phone);

		code.setText(good + "1");
		f.findViewById(R.id.verify_me).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("操作失败"));
		assertNull(shadowOf(f).getNextStartedActivity());

		code.setText(good);
		f.findViewById(R.id.verify_me).performClick();
		TestSupport.waitFor(f::isFinishing);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getIntExtra(ResetPwdActivity.UID, -1) > 0);

		ResetPwdActivity r = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
		TestSupport.type(r, R.id.pwd1, "new456");
		TestSupport.type(r, R.id.pwd2, "new456");
		r.findViewById(R.id.confirm_btn).performClick();
		TestSupport.waitFor(r::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("new456", ChildWatchApp.getApp().getPreferences().getString(PreferenceConstant.User.PWD, null));
		TestSupport.call(h -> ServerApi.loginAccount(name, "new456", h));
		assertEquals(2, Callback.parse(TestSupport.answer(h -> ServerApi.loginAccount(name, "old123", h))).status);
	}
}
