/*
 * Shows and edits the mode settings of one device. The device id is taken from saved state or the
 * launching intent, defaults to -1, and is saved again for recreation. The id goes both to the
 * adapter, which performs the edits, and to requestModeInfos, which loads the current status.
 * After each successful edit, the adapter's listener triggers a full refetch, so the list shows
 * the server's state.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.ModeSettingAdapter;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.ModeBody;

import org.apache.http.Header;

public class ModeSettingActivity extends RootActivity implements View.OnClickListener {

    private View backBtn;
    private ListView modes;
    private ModeSettingAdapter adapter;
    private int dId;
    public static final String DID = "did";
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTint(R.color.login_title_color);
        setContentView(R.layout.activity_mode__setting);
        if (savedInstanceState != null) {
            dId = savedInstanceState.getInt(DID);
        } else {
            dId = getIntent().getIntExtra(DID, -1);
        }
        backBtn = findViewById(R.id.back_btn);
        adapter = new ModeSettingAdapter(this, dId);
        modes = (ListView) findViewById(R.id.mode_list);
        adapter.setOnEditListener(mEditListener);
        modes.setAdapter(adapter);
        // The back button is the only view registered with this listener, which is why onClick
        // finishes without checking the view id.
        findViewById(R.id.back_btn).setOnClickListener(this);
        mDialog = new LoadingDialog(this);
        requestModeInfos();
    }

    private ModeSettingAdapter.OnEditListener mEditListener = new ModeSettingAdapter.OnEditListener() {

        @Override
        public void onEditSuccess() {
            requestModeInfos();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DID, dId);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void requestModeInfos() {
        mDialog.show();
        ServerApi.queryModeSetting(dId, new HttpResponseHander(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                mDialog.dismiss();
            }

            @Override
            public void onSuccess(String t) {
            	// The dialog is dismissed first on both paths, before the body is parsed.
            	mDialog.dismiss();
                ModeBody modeBean = ModeBody.parseBody(t);
                if (modeBean.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    // updateStatus receives the whole body; a failed status keeps the current
                    // display and reports the error code.
                    adapter.updateStatus(modeBean.bodys);
                } else {
                    Utils.noticeErrorCode(ModeSettingActivity.this, modeBean.errorCode);
                }
            }
        });
    }

}
