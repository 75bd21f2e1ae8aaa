/*
 * Shows a chat-style list of voice messages for one device and records, stores and uploads new
 * ones. onCreate takes the device id and avatar url from saved state or the launching intent, asks
 * the server for a page of messages, and registers for service callbacks, a cursor loader and a
 * push broadcast. Server results go to ChildWatchIntentService for storage, and the list is filled
 * only from the loader in onLoadFinished. A finished recording goes from cacheVoice to the
 * service, which reports SAVE_VOICE through onServiceCompleted, which then starts uploadVoice.
 * Pull-to-refresh moves currentPage forward, and the push broadcast re-requests the current page.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.VoiceRecordAdapter2;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.provider.ChildWatchIntentService;
import com.belvevex.ega.childwatch.provider.VoiceInfoLoader;
import com.belvevex.ega.childwatch.push.MyReceiver;
import com.belvevex.ega.childwatch.recorder.RecordView;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.UserInfo;
import com.belvevex.ega.childwatch.vo.VoiceBody;
import com.belvevex.ega.childwatch.vo.VoiceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class VoiceRecordActivity2 extends RootActivity implements RecordView.RecordCompleteListener, ChildWatchIntentService.Listener, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String TAG = "VoiceRecordActivity";
    public static final String DID = "did";
    public static final String URL = "url";
    /**
     * Static and public, so other classes can check it; true from the end of onCreate until the
     * start of onDestroy.
     */
    public static boolean isAlive = false;
    public static final int LOADER_ID = 0;
    private RecordView recordView;
    private VoiceRecordAdapter2 mAdapter;
    private PullToRefreshListView mListView;
    private View confirmBar;
    private TextView startRecordText;
    /**
     * -1 when the launching intent has no DID extra.
     */
    private int dId;
    /**
     * Avatar url copied into each VoiceInfo, both for new recordings and for rows read from the
     * cursor.
     */
    private String url;
    /**
     * Page requested by queryVoice; starts at 1, is raised by onRefresh and is lowered again when
     * a request fails.
     */
    private int currentPage = 1;
    private SimpleDateFormat format;
    public static final int STATE_CAN_START = 1;
    public static final int STATE_CAN_STOP = 2;
    public static final int STATE_CAN_PLAY = 3;
    private int currentState = STATE_CAN_STOP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTint(R.color.login_title_color);
        setContentView(R.layout.activity_voice_transfer);
        // Saved values take precedence, so a recreated screen keeps showing the same device even
        // though the intent is not read again.
        if (savedInstanceState != null) {
            dId = savedInstanceState.getInt(DID);
            url = savedInstanceState.getString(URL);
        }else {
            dId = getIntent().getIntExtra(DID, -1);
            url = getIntent().getStringExtra(URL);
        }
        // 24-hour timestamp pattern used for createTime of locally recorded messages.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        findViewById(R.id.back_btn).setOnClickListener(this);
        recordView = (RecordView) findViewById(R.id.record_view);
        mListView = (PullToRefreshListView) findViewById(R.id.voice_info_list);
        mAdapter = new VoiceRecordAdapter2(this);
        mListView.setAdapter(mAdapter);
        // Only pulling down from the top of the list triggers onRefresh, which loads the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        confirmBar = findViewById(R.id.confirm_bar);
        startRecordText = (TextView) findViewById(R.id.start_record);
        requestVoice();
        // Needed for onServiceCompleted to be called; onDestroy removes this registration.
        ChildWatchIntentService.registerListener(this);
        recordView.setListener(this);
        // Loader 0 is built by onCreateLoader for dId, and its cursor arrives in onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        mReceiver = new UpdateReceiver();
        isAlive = true;
        IntentFilter filter = new IntentFilter(MyReceiver.ACTION_UPDATE_VOICE);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DID, dId);
        outState.putString(URL, url);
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

    /**
     * Both result paths end the refresh spinner. On failure a page above 1 is rolled back: a pull
     * moves currentPage from 2 to 3, the request fails, it returns to 2, and the next pull asks
     * for 3 again. Page 1 is never lowered.
     */
    private void requestVoice() {
        final int uId = UserInfo.getUserInfoFromPreference(this).uId;
        ServerApi.queryVoice(uId, dId, currentPage, new HttpResponseHander(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (currentPage != 1) {
                    currentPage = currentPage - 1;
                }
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String content) {
                mListView.onRefreshComplete();
                VoiceBody body = VoiceBody.parseBody(content);
                if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    if (body.bodys.result != null && body.bodys.result.size() < 15) {
                    }
                    // The response is not given to the adapter here; the service stores the list,
                    // and rows reach the adapter only through onLoadFinished.
                    Intent intent = ChildWatchIntentService.createSaveVoicesWithStateIntent(VoiceRecordActivity2.this, 7, body.bodys.result);
                    startService(intent);
                } else {
                    Utils.noticeErrorCode(VoiceRecordActivity2.this, body.errorCode);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        isAlive = false;
        super.onDestroy();
        unregisterReceiver(mReceiver);
        ChildWatchIntentService.unregisterListener(this);
        mAdapter.release();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page before requesting, e.g. 1 becomes 2.
        ++currentPage;
        requestVoice();
    }


    /**
     * Builds a RIGHT-type VoiceInfo stamped with the current time, using the file path as its url
     * and uploadState 0, and hands it to the service to save. The upload starts only after the
     * service reports SAVE_VOICE. If the file is missing, only a toast is shown and nothing is
     * saved.
     */
    private void cacheVoice(String path, int duration) {
        File tmpFile = new File(path);
        if (tmpFile.exists()) {
            VoiceInfo mVoiceInfo = new VoiceInfo();
            mVoiceInfo.createTime = format.format(new Date(System.currentTimeMillis()));
            mVoiceInfo.type = VoiceRecordAdapter2.VoiceType.RIGHT;
            mVoiceInfo.dId = dId;
            mVoiceInfo.headUrl = url;
            mVoiceInfo.duration = duration;
            mVoiceInfo.url = path;
            mVoiceInfo.uploadState = 0;
            Intent intent = ChildWatchIntentService.createSaveVoiceIntent(this, mVoiceInfo);
            startService(intent);
        } else {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传录音的音频文件
     */
    private void uploadVoice(final VoiceInfo mInfo) {
        // uploadState moves to 1 and is saved before the request. It becomes 3 when the server
        // reports SUCCESS, or 2 on a transport failure or an error status. Each change is saved
        // through an update intent, and every callback changes this same mInfo object.
        final int uId = UserInfo.getUserInfoFromPreference(this).uId;
        mInfo.uploadState = 1;
        Intent intent = ChildWatchIntentService.createUpdateVoiceIntent(this, mInfo);
        startService(intent);
        try {
            // Throws FileNotFoundException when mInfo.url cannot be opened, which is handled by
            // the catch below.
            ServerApi.uploadVoice(uId, dId, mInfo.url, new HttpResponseHander(this) {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    mInfo.uploadState = 2;
                    Intent intent = ChildWatchIntentService.createUpdateVoiceIntent(VoiceRecordActivity2.this, mInfo);
                    startService(intent);
                }

                @Override
                public void onSuccess(String content) {
                    mListView.onRefreshComplete();
                    VoiceBody body = VoiceBody.parseBody(content);
                    if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                        mInfo.uploadState = 3;
                        Toast.makeText(VoiceRecordActivity2.this, "发送成功", Toast.LENGTH_SHORT).show();
                        Intent intent = ChildWatchIntentService.createUpdateVoiceIntent(VoiceRecordActivity2.this, mInfo);
                        startService(intent);
                    } else {
                        mInfo.uploadState = 2;
                        Intent intent = ChildWatchIntentService.createUpdateVoiceIntent(VoiceRecordActivity2.this, mInfo);
                        startService(intent);
                        Utils.noticeErrorCode(VoiceRecordActivity2.this, body.errorCode);
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Limits the loader to messages of the current device.
        return VoiceInfoLoader.createLoader(this, dId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The avatar url is applied while reading rows; the rows are appended to the end of the
        // adapter, and the list scrolls to the last item.
        ArrayList<VoiceInfo> mInfos = VoiceInfoLoader.readCursor(cursor, url);
        mAdapter.addDatasEnd(mInfos);
        mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
        GDebug.e(TAG, "onLoadFinished: " + mInfos.size());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onServiceCompleted(Intent callbackIntent) {
        GDebug.e(TAG, "onServiceCompleted");
        // The callback intent carries the saved VoiceInfo, which is passed to uploadVoice and then
        // sent in another update intent. DELETE_VOICE callbacks do nothing here.
        if (ChildWatchIntentService.Action.SAVE_VOICE.equals(callbackIntent.getAction())) {

            VoiceInfo mInfo = (VoiceInfo) callbackIntent.getSerializableExtra(ChildWatchIntentService.Extra.VOCIE_INFO);
            GDebug.e(TAG, "_id: " + mInfo._id);
            uploadVoice(mInfo);

            Intent intent = ChildWatchIntentService.createUpdateVoiceIntent(this, mInfo);
            startService(intent);
        } else if (ChildWatchIntentService.Action.DELETE_VOICE.equals(callbackIntent.getAction())) {

        }
    }

    @Override
    public void Oncomplete(int recordTime, String fileName) {//录音结束
        // RecordView reports (time, file) and cacheVoice takes (path, duration), so the arguments
        // are passed in swapped order.
        cacheVoice(fileName, recordTime);
    }

    @Override
    public void Onfailed(int retult, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private UpdateReceiver mReceiver;

    /**
     * Only ACTION_UPDATE_VOICE triggers a request, posted to the UI thread; currentPage is
     * unchanged, so the same page is fetched again. Every received action is logged.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyReceiver.ACTION_UPDATE_VOICE.equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestVoice();
                    }
                });
            }
            GDebug.e(TAG, "action: " + intent.getAction());
        }
    }
}
