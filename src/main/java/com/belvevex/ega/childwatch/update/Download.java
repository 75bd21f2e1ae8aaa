package com.belvevex.ega.childwatch.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.ServerVersionBodys;
import com.belvevex.ega.childwatch.vo.ServerVersionInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * 检查新版本, 下载并安装
 */
public class Download {
	private Context context;

	public Download(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		ServerApi.versionUpdate(new HttpResponseHander(context) {
			@Override
			public void onSuccess(String response) {
				ServerVersionBodys body = ServerVersionBodys.parseBody(response);
				if (body.status == Callback.SUCCESS && body.bodys != null
						&& isNewer(body.bodys.versionNo, Utils.getAppInfo(context).versionName)) {
					askUpdate(body.bodys);
				}
			}
		});
	}

	private void askUpdate(final ServerVersionInfo info) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.show();
		dialog.setContent("发现新版本V" + info.versionNo + ",是否更新?");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void confirm() {
				download(info);
			}

			@Override
			public void cancel() {

			}
		});
	}

	private void download(ServerVersionInfo info) {
		Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
		File file = new File(context.getExternalFilesDir(null), info.apkName);
		new AsyncHttpClient().get(info.downUrl, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 版本号逐段比较, 如 "1.2" > "1.1.9" */
	private static boolean isNewer(String server, String local) {
		String[] s = server.split("\\.");
		String[] l = local.split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int a = i < s.length ? Integer.parseInt(s[i]) : 0;
			int b = i < l.length ? Integer.parseInt(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
