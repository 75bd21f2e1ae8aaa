/*
 * Lists the electronic fences of one device and lets the user add new ones, up to four. The device
 * id comes from the saved state when the screen is recreated, or from the launching intent
 * otherwise. onSaveInstanceState writes it back, so a recreated screen queries the same device.
 * requestFences loads the list into the adapter. It runs at creation, when the adapter reports an
 * update through its listener, and when the add screen returns RESULT_OK for REQUEST_ADD_FENCE.
 * Adding goes through a name dialog whose save callback opens AddElectricFenceActivity for a
 * result.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.ElecticFenceAdapter;
import com.belvevex.ega.childwatch.dialog.DialogEditContent;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.FencesBody;

import org.apache.http.Header;

public class ElectricFenceActivity extends RootActivity implements
        View.OnClickListener {

    private ElecticFenceAdapter adapter;

    private View add;

    private ListView mListView;

    private LoadingDialog dialog;

    private DialogEditContent dialogEditFenceName;
    private View backBtn;
    /**
     * -1 marks that no device id was supplied; requestFences passes it to the query unchanged.
     */
    private int dId = -1;
    public static final String DEVICE_ID = "dId";
    public static final String TAG = "ElectricFenceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTint(R.color.login_title_color);
        setContentView(R.layout.activity_electric_fence);
        // Saved state is read first, so a recreated screen keeps the id it had even if the intent
        // is not consulted.
        if (savedInstanceState != null) {
            dId = savedInstanceState.getInt(DEVICE_ID);
        } else {
            dId = getIntent().getIntExtra(DEVICE_ID, -1);
        }

        dialog = new LoadingDialog(this);

        add = findViewById(R.id.add);
        mListView = (ListView) findViewById(R.id.list);
        backBtn = findViewById(R.id.back_btn);
        adapter = new ElecticFenceAdapter(this);
        mListView.setAdapter(adapter);
        // Fence changes made from list rows come back through this listener and trigger a full
        // refetch rather than a local patch of the list.
        adapter.setEditorListener(editorListener);
        add.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        dialogEditFenceName = new DialogEditContent(this);
        requestFences();
    }

    private ElecticFenceAdapter.UpdateListener editorListener = new ElecticFenceAdapter.UpdateListener() {

        @Override
        public void onUpdate() {
            requestFences();
        }
    };
    public final static int REQUEST_ADD_FENCE = 1001;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DEVICE_ID, dId);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results for other request codes are ignored; only a successful return from the add
            // screen refreshes the list.
            if (requestCode != REQUEST_ADD_FENCE)
                return;
            requestFences();
        }
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.add:
			// The limit is read from the rows currently held by the adapter: with 4 fences loaded,
			// getCount() is 4, so the toast is shown and the name dialog never opens.
			if (adapter != null && adapter.getCount() >= 4) {
				Toast.makeText(this, "最多添加4个电子围栏", Toast.LENGTH_SHORT).show();
				return;
			}
			dialogEditFenceName.show();
			// The listener is set again on every click and replaces the previous one, so only the
			// latest listener receives the saved name.
			dialogEditFenceName.setListener(new DialogEditContent.OnSaveListener() {

				@Override
				public void onSave(String content, int id) {
					Intent intent = new Intent(ElectricFenceActivity.this,
							AddElectricFenceActivity.class);
					intent.putExtra("fence_name",
							content);

					intent.putExtra("did", dId);
					intent.putExtra("mode",
							AddElectricFenceActivity.MODE_ADD_NEW_FENCE);
					// REQUEST_ADD_FENCE ties the result back to onActivityResult, which refetches
					// the list on RESULT_OK.
					startActivityForResult(intent, REQUEST_ADD_FENCE);
				}
			});

			break;
		}
	}

    private void requestFences() {
        // The loading dialog is dismissed on both failure and success; on success this happens
        // before the body is parsed.
        dialog.show();
        ServerApi.queryFences(dId, new HttpResponseHander(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String t) {
                dialog.dismiss();
                FencesBody fencesCallback = FencesBody.parseBody(t);
                // A non-success status leaves the displayed list unchanged and passes the error
                // code to Utils.noticeErrorCode.
                if (fencesCallback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    adapter.setData(fencesCallback.bodys.result);
                    GDebug.e("HttpResponseHander", "SUCCESS");
                } else {
                    Utils.noticeErrorCode(ElectricFenceActivity.this,
                            fencesCallback.errorCode);
                }
            }
        });
    }
}
