/*
 * Loads an image for an ImageView from a disk cache or from the network, using a new thread for
 * each call. The result is delivered through ImageCallback on the thread that built the loader.
 * Cache files live under IMAGE_CACHE_HOME and are named by the MD5 hex of the URL plus ".jpg". An
 * image fetched from the network that decodes is redrawn into a bitmap and saved as a quality-100
 * JPEG, so later loads of that URL read the local file.
 */
package com.zenroLio.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageLoader {

	/**
	 * 图片加载完毕之后的回调接口
	 * 
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView,
				String imageUrl);
	}

	/**
	 * message.obj holds one request's drawable (null when none), image view, url and callback.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			Object[] loaded = (Object[]) message.obj;
			((ImageCallback) loaded[3]).imageLoaded((Drawable) loaded[0], (ImageView) loaded[1], (String) loaded[2]);
		}
	};

	private static final String TAG = "AsyncImageLoader";
	public final String IMAGE_CACHE_HOME = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "zenroLio" + File.separator + "imageCache";

	public AsyncImageLoader() {
		/**
		 * create home dir if not exit
		 */
		File img = new File(IMAGE_CACHE_HOME);
		if (!img.exists()) {
			Log.i(TAG, "file '" + IMAGE_CACHE_HOME
					+ "' not exit,create it");
			// A failed mkdirs is only logged; later cache writes into the missing directory then
			// throw and are caught in loadDrawable.
			boolean result = img.mkdirs();
			Log.i(TAG,
					"file '" + IMAGE_CACHE_HOME + "' create "
							+ (result ? "success" : "failed"));
		}

		Log.i(TAG, "image cacha home : " + IMAGE_CACHE_HOME);
	}

	public void loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imageCallback) {
		if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
			Log.w(TAG,
					"loadDrawable : image url is null or empty !");
			// The null result still goes through the handler, so the callback always arrives as a
			// later message and never inside this call.
			Message message = handler.obtainMessage(0, new Object[] { null, imageView, imageUrl, imageCallback });
			handler.sendMessage(message);
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// if bitmap is not exit,load from net and save it in someplace
				// of local.
				Drawable drawable = null;
				// A given URL always hashes to the same name, so a second request for it finds the
				// cached file.
				String imageName = MD5.getMD5(imageUrl) + ".jpg";
				try {
					File image = new File(IMAGE_CACHE_HOME, imageName);
					Log.i(TAG,
							"image file : " + image.getAbsolutePath());
					if (image.exists()) {
						Log.i(TAG,
								"image '" + imageName
										+ "' exist in sdcard, so load from local.");
						drawable = BitmapDrawable.createFromPath(image
								.getAbsolutePath());
					} else {
						Log.i(TAG,
								"load image '" + imageName
										+ "' from server.");
						/**
						 * load image from server.
						 */
						URL imageURL = new URL(imageUrl);
						HttpURLConnection con = (HttpURLConnection) imageURL
								.openConnection();
						con.connect();
						InputStream is = con.getInputStream();
						try {
							drawable = Drawable.createFromStream(is, null);
						} finally {
							/**
							 * close the input stream and the connection.
							 */
							is.close();
							con.disconnect();
						}
						/**
						 * create image file, only for data that decoded to an image.
						 */
						boolean hasCreated = drawable != null && image.createNewFile();
						if (hasCreated) {
							Log.i(TAG,
									"create file '" + image.getAbsolutePath()
											+ ", success.");
							/**
							 * copy bytes to the image.
							 */
							Bitmap bitmap = Bitmap
									.createBitmap(
											drawable.getIntrinsicWidth(),
											drawable.getIntrinsicHeight(),
											drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
													: Bitmap.Config.RGB_565);
							Canvas canvas = new Canvas(bitmap);
							// Without bounds the drawable would draw nothing onto the canvas.
							drawable.setBounds(0, 0,
									drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							drawable.draw(canvas);
							FileOutputStream out = new FileOutputStream(image);
							bitmap.compress(CompressFormat.JPEG, 100, out);
							out.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// drops a cache file left half-written, so that the next load downloads again.
					new File(IMAGE_CACHE_HOME, imageName).delete();
				}
				Log.i(TAG,
						"loadDrawable : load image success ? "
								+ (drawable != null));
				// The message's what value is 0; handleMessage reads only obj.
				Message message = handler.obtainMessage(0, new Object[] { drawable, imageView, imageUrl, imageCallback });
				handler.sendMessage(message);
			}
		}.start();
	}
}
