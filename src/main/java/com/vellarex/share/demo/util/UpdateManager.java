/*
 * Checks the server for a newer build, offers it in a dialog, then downloads the package and opens
 * the installer. checkUpdateInfo sends the installed versionCode to NetService. A hasUpdate reply
 * leads to showNoticeDialog, whose positive button calls showDownloadDialog, which shows a
 * progress dialog and starts download on a worker thread. The worker and the UI share
 * interceptFlag: the cancel button sets it, and the worker polls it before each read. Every UI
 * change is posted through handler to the main looper, and on completion installApk hands the file
 * to the package installer.
 */
package com.vellarex.share.demo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weldenia.artchina.R;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检查更新：有新版本时提示用户，用户同意后下载并安装
 */
public class UpdateManager {

	private Context context;
	/**
	 * Bound to the main looper so the download thread can post progress, dismissal and install
	 * back to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private AlertDialog downloadDialog;
	/**
	 * Replaced on each showDownloadDialog. Posted updates read this field when they run, so they
	 * hit the current bar.
	 */
	private ProgressBar progressBar;
	/**
	 * 用户取消了下载
	 */
	private volatile boolean interceptFlag = false;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 向服务器检查版本
	 * 
	 * @param showLatest 已是最新版本时是否提示用户(设置页手动检查为 true，启动时为 false)
	 */
	public void checkUpdateInfo(final boolean showLatest) {
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the check goes out with version 0.
			versionCode = 0;
		}
		new NetService(context).updateVision(versionCode, "android",
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject res) {
						// 无网络时 res 为 null，NetService 已提示用户
						if (!GlobalUtil.isSuccess(context, res)) {
							// GlobalUtil.isSuccess decides whether the reply counts. Any other
							// reply ends the check here without a message.
							return;
						}
						JSONObject data = res.optJSONObject("data");
						// When there is no update and showLatest is false, nothing is shown.
						if (data.optBoolean("hasUpdate")) {
							showNoticeDialog(data.optString("version"),
									data.optString("description"),
									data.optString("url"));
						} else if (showLatest) {
							Toast.makeText(context, R.string.update_latest,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(JSONObject res) {

					}
				});
	}

	private void showNoticeDialog(String version, String description,
			final String url) {
		// Choosing "later" just closes the dialog. Nothing is recorded, so the next check asks
		// again.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_title, version))
				.setMessage(description)
				.setPositiveButton(R.string.update_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDownloadDialog(url);
							}
						}).setNegativeButton(R.string.update_later, null).show();
	}

	private void showDownloadDialog(String url) {
		View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		// Reset before each download so that a cancel from an earlier dialog does not stop the new
		// one at once.
		interceptFlag = false;
		downloadDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.update_downloading)
				.setView(view)
				.setCancelable(false)
				.setNegativeButton(R.string.update_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the flag is raised here. The worker sees it before its next
								// read and stops without installing.
								interceptFlag = true;
							}
						}).show();
		download(url);
	}

	/**
	 * 在后台线程下载安装包，下载完后安装
	 */
	private void download(final String url) {
		// A fixed name in the external cache directory, so each download overwrites the previous
		// file.
		final File apkFile = new File(context.getExternalCacheDir(), "artchina.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					// getContentLength returns -1 when the server sends no length, and progress
					// then stays 0.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int count = 0;
					int len;
					// The flag is tested before each read, so after a cancel at most the buffer
					// already in hand is written.
					while (!interceptFlag && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						// The long multiplier keeps count * 100 from overflowing int past about 21
						// MB. For example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// A cancelled download closes its streams and posts nothing more. The cancel
					// button has already closed the dialog.
					if (!interceptFlag) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								downloadDialog.dismiss();
								installApk(apkFile);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Any I/O failure dismisses the dialog and shows a toast, both on the main
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
							Toast.makeText(context, R.string.update_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
