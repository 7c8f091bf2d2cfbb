/*
 * Downloads an APK from the start intent's "Url" extra on a background thread, writes it to a
 * fixed file on external storage and shows progress in a custom notification. The worker thread
 * writes the shared fields count, length and path, and a main-thread handler polls them every 500
 * ms to redraw the bar. When the copy finishes, the archive's package name and signatures are
 * compared with the running app's. On a match the handler removes the notification, stops the
 * service and opens the system installer; otherwise it shows a failure title. onStart must run
 * first, since it creates nm and notify, which the handler uses.
 */
package com.zenroLio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenroLio.R;
import com.zenroLio.activities.SearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadAppService extends Service{
	
	private static final String LOG_TAG = "DownloadAppService";
	
	/**
	 * One fixed id, so each new start cancels and replaces the previous download notification.
	 */
	private static final int DOWNLOAD_NOTIFY_ID = 1040;
	
	private NotificationManager nm;
	private RemoteViews statusView;
	
	/**
	 * Bytes written so far. It is written by the download thread and read by the handler on the
	 * main thread.
	 */
	private int count = 0;
	private long length = 1;
	/**
	 * Target APK path. It is set by the download thread before writing and read later by
	 * install().
	 */
	private String path;
	private Notification notify;
	
	private static final int MSG_UPDATE_PROGRESS = 2;
	private static final int MSG_DOWNLOAD_END = 3;
	private static final int MSG_DOWNLOAD_FAILED = 4;
	
	@Override
	public void onCreate(){
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent i){
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startid){
		super.onStart(intent, startid);
		// With a null intent nothing is shown or downloaded.
		if(intent != null){
			String url = intent.getStringExtra("Url");
			Log.i(LOG_TAG,"url = " + url);						
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(DOWNLOAD_NOTIFY_ID);	
			
			statusView = new RemoteViews(this.getPackageName(), R.layout.download_status);
			notify = new Notification();
			Intent launchIntent = new Intent(this, SearchActivity.class);
			notify.contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
			notify.icon = android.R.drawable.stat_sys_download;
			notify.tickerText = getString(R.string.app_update);
			notify.contentView = statusView;
			// The bar starts at 0 of 100; the first progress message replaces the maximum with
			// length.
			notify.contentView.setProgressBar(R.id.pbProgress, 100, 0, false);
			notify.contentView.setTextViewText(R.id.tvStatus, "0%");
			
			nm.notify(DOWNLOAD_NOTIFY_ID,notify);
			
			// Returns at once; the download runs on its own thread.
			downApp(url);
		}						
	}
	
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);				
			switch(msg.what){
			case MSG_UPDATE_PROGRESS:
				// length is -1 when the server sends no content length: the bar then runs indeterminate, with no percentage.
				notify.contentView.setProgressBar(R.id.pbProgress, (int)length, count, length <= 0);						
				notify.contentView.setTextViewText(R.id.tvStatus,    
                        length > 0 ? count * 100 / length + "%" : "");					
				nm.notify(DOWNLOAD_NOTIFY_ID,notify);
				// Reposts itself, so the notification is redrawn every 500 ms until the end or
				// failure case removes pending updates.
				handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
				break;
			case MSG_DOWNLOAD_END:
				Log.i(LOG_TAG,"download completed...,start to install apk...");
				// Stops polling first so that a queued update cannot repost the notification after
				// it is cancelled.
				handler.removeMessages(MSG_UPDATE_PROGRESS);
				notify.flags |= Notification.FLAG_AUTO_CANCEL;
				nm.notify(DOWNLOAD_NOTIFY_ID, notify);
				nm.cancel(DOWNLOAD_NOTIFY_ID);	
				// install() needs only path and the service context, so it can still start the
				// installer after stopSelf.
				DownloadAppService.this.stopSelf();
				install();
				break;
			case MSG_DOWNLOAD_FAILED:				
				// Only the title changes; the bar keeps its last drawn value.
				notify.contentView.setTextViewText(R.id.tvUpdateTitle,
							getString(R.string.app_update_failed));
				notify.flags |= Notification.FLAG_AUTO_CANCEL;
				handler.removeMessages(MSG_UPDATE_PROGRESS);
				nm.notify(DOWNLOAD_NOTIFY_ID, notify);			
				DownloadAppService.this.stopSelf();				
				break;
			default:
				break;
			}
		}
	};    
	
	private void downApp(final String url){    	
		new Thread(){
			public void run(){
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					length = entity.getContentLength();
					Log.i(LOG_TAG,"apk size:" + length + ",int format:" + (int)length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// The same file is reused for every download; FileOutputStream without
						// append truncates any earlier content.
						path = Environment.getExternalStorageDirectory() + File.separator + "zenroLio"
								+ File.separator + "zenroLio.apk";
						String dirPath = Environment.getExternalStorageDirectory() + File.separator + "zenroLio";
						File dir = new File(dirPath);
						if(!dir.exists()){
							dir.mkdirs();
							Log.i(LOG_TAG,"create dir:" + dirPath + " success");
						}
						Log.i(LOG_TAG,"path=" + path );
						File file = new File(path);
						if(!file.exists()){
							boolean result = file.createNewFile();
							if(!result){
								Log.i(LOG_TAG,"creante file failed");
								return;
							}
						}
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;    					
						count = 0;
						// Starts the polling loop just before the copy, so the first redraw shows
						// count 0.
						handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						do {
							ch = is.read(buf);   						
							if (ch == -1) {
								break;
							}
							fileOutputStream.write(buf, 0, ch);
							count += ch;    							
						} while (true);
						is.close();
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}   					
					// The installer is opened only for an archive that isSignedAsThisApp accepts.
					if (path != null && isSignedAsThisApp(path)) {
						handler.sendEmptyMessage(MSG_DOWNLOAD_END);
					} else {
						Log.i(LOG_TAG,"downloaded apk does not match this application's signature");
						handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				}
			}
		}.start();
	}
	
	/**
	 * Returns false when the archive can't be parsed, names another package or carries no
	 * signatures. Otherwise it compares the archive's signature array element by element and in
	 * order with the installed package's array. An empty installed array also yields false.
	 */
	private boolean isSignedAsThisApp(String apkPath){
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if(archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null){
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private void install(){
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer;
		// FLAG_ACTIVITY_NEW_TASK is required because a Service is not an Activity context.
		Intent inst = new Intent(Intent.ACTION_VIEW);
		inst.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		inst.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");    					
		startActivity(inst);			
	}	
}
