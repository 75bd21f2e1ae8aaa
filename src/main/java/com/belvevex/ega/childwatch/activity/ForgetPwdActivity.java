/*
 * Drives password recovery in two server steps: requesting a verification code for a phone number,
 * then submitting that number with the received code. Each step first checks the fields locally
 * and shows its own loading dialog, so the two requests are tracked independently. The code
 * button's countdown starts before the code request is sent. It is stopped when that request fails
 * or the server rejects it. A successful verification passes the returned user id to
 * ResetPwdActivity and closes this screen.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.CodeBody;
import com.belvevex.ega.childwatch.vo.UserInfoBody;
import com.belvevex.ega.childwatch.widget.GetCodeVeiw;

import org.apache.http.Header;

public class ForgetPwdActivity extends RootActivity implements View.OnClickListener {

    private View verify;
    /**
     * Button whose countdown is driven by startCount and stopCount around the code request.
     */
    private GetCodeVeiw getCode;
    private View backBtn;
    private LoadingDialog verifyDialog;
    private LoadingDialog codeDialog;
    private EditText phoneEditor;
    private EditText codeEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setStatusBarTint(R.color.login_title_color);
        verify = findViewById(R.id.verify_me);
        getCode = (GetCodeVeiw) findViewById(R.id.get_code);
        backBtn = findViewById(R.id.back_btn);
        verifyDialog = new LoadingDialog(this);
        codeDialog = new LoadingDialog(this);
        phoneEditor = (EditText) findViewById(R.id.phone_num);
        codeEditor = (EditText) findViewById(R.id.code);
        verify.setOnClickListener(this);
        getCode.setOnClickListener(this);
        backBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The keyboard is collapsed before any button's action runs, including back.
        Utils.collapseSoftInputMethod(this);
        switch (v.getId()) {
            case R.id.get_code:
                requestCode();
                break;
            case R.id.verify_me:
                verifyFindPwdCode();
                break;
            case R.id.back_btn:
                finish();
                break;
        }

    }

    private void requestCode() {
        final String phoneStr = phoneEditor.getText().toString();
        // Blank input is rejected in two ways: "" fails TextUtils.isEmpty, while "   " passes it
        // but becomes "" once spaces are removed, so it fails the second test.
        if (TextUtils.isEmpty(phoneStr)
                || phoneStr.replaceAll(" ", "").equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The format check runs only after the blank check, so an all-space entry gets the
        // enter-number message rather than the invalid-number one.
        if (!Utils.isTelNum(phoneStr)) {
            Toast.makeText(this, "请入合法手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        codeDialog.show();
        // The countdown starts before any reply arrives; both the failure and the rejection path
        // below call stopCount again.
        getCode.startCount();
        ServerApi.getFindPwdCode(1, phoneStr, new HttpResponseHander(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                codeDialog.dismiss();
                getCode.stopCount();
            }

            @Override
            public void onSuccess(String t) {
                codeDialog.dismiss();
                CodeBody codeCallback = CodeBody.parseBody(t);
                if (codeCallback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    Toast.makeText(ForgetPwdActivity.this, "验证码已下，请等待查收！", Toast.LENGTH_SHORT).show();

                } else {
                    Utils.noticeErrorCode(ForgetPwdActivity.this, codeCallback.errorCode);
                    // A rejected request calls stopCount just as a network failure does, so the
                    // user does not have to wait the countdown out after an error.
                    getCode.stopCount();
                }
            }
        });
    }

    /**
     * Checks the phone number again because it may have been edited after the code was requested,
     * then rejects a blank code; the code's content is left to the server.
     */
    private void verifyFindPwdCode() {
        final String phoneStr = phoneEditor.getText().toString();
        final String codeStr = codeEditor.getText().toString();
        if (TextUtils.isEmpty(phoneStr)
                || phoneStr.replaceAll(" ", "").equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isTelNum(phoneStr)) {
            Toast.makeText(this, "请入合法手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(codeStr)
                || codeStr.replaceAll(" ", "").equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        verifyDialog.show();
        ServerApi.verifyFindPwdCode(phoneStr, codeStr, new HttpResponseHander(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                verifyDialog.dismiss();
            }

            @Override
            public void onSuccess(String t) {
                verifyDialog.dismiss();
                UserInfoBody userInfoCallback = UserInfoBody.parseBody(t);
                // On success the parsed body carries the user id, which the reset screen receives
                // under ResetPwdActivity.UID.
                if (userInfoCallback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    Toast.makeText(ForgetPwdActivity.this, "验证码成功，请设置新密码",
                            Toast.LENGTH_SHORT).show();
                    Intent resetIntent = new Intent(ForgetPwdActivity.this,
                            ResetPwdActivity.class);
                    resetIntent.putExtra(ResetPwdActivity.UID, userInfoCallback.bodys.uId);
                    startActivity(resetIntent);
                    // Finishing removes this screen from the back stack, so pressing back on the
                    // reset screen does not return to verification.
                    finish();
                } else
                    Utils.noticeErrorCode(ForgetPwdActivity.this,
                            userInfoCallback.errorCode);
            }
        });
    }
}
