/*
 * Lists the user's devices, each with a switch that starts or stops Bluetooth following through
 * the connection methods inherited from BleConnectionActivity. The device list is fetched once in
 * onCreate, using the user id from preferences, and a loading dialog stays up until the request
 * succeeds or fails. BleFollowAdapter reports switch changes to switcherListener.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.BleFollowAdapter;
import com.belvevex.ega.childwatch.ble.BleConnectionActivity;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.DeviceListBody;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;
import com.belvevex.ega.childwatch.vo.UserInfo;

import org.apache.http.Header;

public class BluetoothFlowActivity extends BleConnectionActivity implements View.OnClickListener {
    
    private BleFollowAdapter mAdapter;
    
    private ListView mListView;
    private View backBtn;
    private LoadingDialog mDialog;
    
    /**
     * Read from preferences in onCreate before the first fetch.
     */
    private int uId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setStatusBarTint(R.color.login_title_color);
        
        setContentView(R.layout.activity_ble_follow);
        
        uId = UserInfo.getUserInfoFromPreference(this).uId;
        
        mListView = (ListView) findViewById(R.id.list);
        backBtn = findViewById(R.id.back_btn);
        
        // Created before requestDeviceList runs, because that method shows the dialog right away.
        mDialog = new LoadingDialog(this);
        
        mAdapter = new BleFollowAdapter(this, mListView);
        // The listener is attached before the adapter is set, so no switch event is lost.
        mAdapter.setDeviceSwitcherListener(switcherListener);
        mListView.setAdapter(mAdapter);
        
        backBtn.setOnClickListener(this);
        
        requestDeviceList();
    }
    
    /**
     * Receives the toggled device and its new state. startConnecDevice and disconnectDevice take
     * no arguments, so the info parameter does not reach them.
     */
    private BleFollowAdapter.OnDeviceSwitcherListener switcherListener = new BleFollowAdapter.OnDeviceSwitcherListener() {
        
        @Override
        public void onSwitch(DeviceListItemInfo info, boolean open) {
            // 点击了列表启动按钮
            if (open) {
                // 启动蓝牙跟随
                startConnecDevice();
            } else {
                // 取消蓝牙跟随
                disconnectDevice();
            }
        }
    };
    
    /**
     * 获取移动终端列表
     */
    private void requestDeviceList() {
        // Shown before the request; both outcome callbacks dismiss it.
        mDialog.show();
        ServerApi.getBabyList(uId, new HttpResponseHander(this) {
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The base handler runs first so its failure handling still happens before the
                // dialog closes.
                super.onFailure(statusCode, headers, responseBody, error);
                mDialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                mDialog.dismiss();
                DeviceListBody body = DeviceListBody.parseBody(response);
                // On a non-success status the error code is shown and the list keeps whatever it
                // held before.
                if (body.status == Callback.SUCCESS) {
                    mAdapter.setDatas(body.bodys.result);
                } else {
                    Utils.noticeErrorCode(BluetoothFlowActivity.this, body.errorCode);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;

        default:
            break;
        }
    }

}
