/*
 * Login screen that checks the entered name and password, calls the login service and, on success,
 * stores the account data before opening MainActivity. The stored name and password are loaded
 * back into the fields on every resume. The remember-password checkbox decides whether the
 * password is kept; when it is unchecked, an empty string is stored instead. Registration is
 * started for a result, so the newly registered user name can be placed in the name field.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.ChildWatchApp;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.UserInfo;
import com.belvevex.ega.childwatch.vo.UserInfoBody;

import org.apache.http.Header;

public class LoginActivity extends RootActivity implements
        View.OnClickListener {
    private View loginBtn;
    private View registerBtn;
    private View forgetPwdBtn;
    private EditText phoneEditor;
    private EditText pwdEditor;
    private ChildWatchApp app;
    private CheckBox remmeberPwd;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        app = (ChildWatchApp) getApplicationContext();
        app.getPreferences();

        dialog = new LoadingDialog(this);
        loginBtn = findViewById(R.id.login_btn);
        registerBtn = findViewById(R.id.register_btn);
        forgetPwdBtn = findViewById(R.id.forget_pwd);
        phoneEditor = (EditText) findViewById(R.id.phone_editor);
        pwdEditor = (EditText) findViewById(R.id.pwd_editot);
        remmeberPwd = (CheckBox) findViewById(R.id.check_remember_pwd);

        loginBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialLoginInfo();
    }

    private void initialLoginInfo() {
        UserInfo info = UserInfo.getUserInfoFromPreference(this);
        boolean savePwd = UserInfo.isSavePwd(this);
        // A stored name made only of spaces counts as absent and leaves the field as it is.
        if (!TextUtils.isEmpty(info.nickName)
                && !info.nickName.replaceAll(" ", "").equals("")) {
            phoneEditor.setText(info.nickName);
            // Moves the cursor to the end of the restored text.
            phoneEditor.setSelection(info.nickName.length());
        }
        // The password is restored only while the save flag is set; login stores "" otherwise, and
        // TextUtils.isEmpty skips that too.
        if (!TextUtils.isEmpty(info.pwd) && savePwd == true) {
            pwdEditor.setText(info.pwd);
            pwdEditor.setSelection(info.pwd.length());
        }
        // The checkbox is reset to the stored flag on every resume.
        remmeberPwd.setChecked(savePwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_pwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.register_btn:
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_REQUEST_CODE);
                break;
            case R.id.login_btn:
                requestLogin();
                break;
        }
    }

    private void requestLogin() {
        final String phone = phoneEditor.getText().toString();
        final String pwd = pwdEditor.getText().toString();
        // Same blank rule as the name field: empty text, or text made only of spaces, is refused
        // before any request is sent.
        if (TextUtils.isEmpty(phone) || phone.replaceAll(" ", "").equals("")) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd) || pwd.replaceAll(" ", "").equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The password format is checked locally by Utils.matchsNumbersOrLetters before the
        // request, so a malformed password never reaches the server.
        if (!Utils.matchsNumbersOrLetters(pwd)) {
            Toast.makeText(this, "密码必须由6~16个数字和字母组成", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        ServerApi.loginAccount(phone, pwd, new HttpResponseHander(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String t) {
                dialog.dismiss();
                UserInfoBody userInfoCallback = UserInfoBody.parseBody(t);
                if (userInfoCallback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    startActivity(new Intent(LoginActivity.this,
                            MainActivity.class));
                    // The preferences are written with commit, which saves synchronously, so the
                    // new values are on disk before this screen finishes.
                    SharedPreferences share = app.getPreferences();
                    SharedPreferences.Editor edit = share.edit();
                    edit.putInt("userId", userInfoCallback.bodys.uId);
                    edit.putString("nickname", phone);
                    // An unchecked box stores "", so initialLoginInfo finds no password to restore
                    // on later visits.
                    edit.putString("passsword", remmeberPwd.isChecked() ? pwd : "");
                    edit.commit();
                    UserInfo.changeLoginState(true, LoginActivity.this);
                    UserInfo.savePwd(remmeberPwd.isChecked(), LoginActivity.this);
                    app.setInfo(userInfoCallback.bodys);
                    finish();
                } else {
                    Utils.noticeErrorCode(LoginActivity.this,
                            userInfoCallback.errorCode);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful registration that returns data fills the name field; the password
            // field is cleared so the user has to type it.
            if (requestCode != REGISTER_REQUEST_CODE || data == null)
                return;
            String phoneNum = data
                    .getStringExtra(RegisterActivity.REGISTERED_USERNAME);
            phoneEditor.setText(phoneNum);
            pwdEditor.setText("");
        }
    }

    /**
     * Request code that identifies the registration screen's result in onActivityResult.
     */
    public static final int REGISTER_REQUEST_CODE = 1000;

}
