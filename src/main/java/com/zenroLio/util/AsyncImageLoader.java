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

	private ImageCallback imageCallback = null;

	private String imageUrl;

	private ImageView imageView;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			Drawable drawable = null;
			if (message.obj == null) {
				drawable = null;
			} else {
				drawable = (Drawable) message.obj;
			}
			imageCallback.imageLoaded(drawable, imageView, imageUrl);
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
			boolean result = img.mkdirs();
			Log.i(TAG,
					"file '" + IMAGE_CACHE_HOME + "' create "
							+ (result ? "success" : "failed"));
		}

		Log.i(TAG, "image cacha home : " + IMAGE_CACHE_HOME);
	}

	public void loadDrawable(final String imageUrl, ImageView imageView,
			ImageCallback imageCallback) {
		this.imageCallback = imageCallback;
		this.imageView = imageView;
		this.imageUrl = imageUrl;

		if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
			Log.w(TAG,
					"loadDrawable : image url is null or empty !");
			Message message = handler.obtainMessage(0, null);
			handler.sendMessage(message);
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// if bitmap is not exit,load from net and save it in someplace
				// of local.
				Drawable drawable = null;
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
						drawable = Drawable.createFromStream(is, null);
						/**
						 * close the input stream.
						 */
						is.close();
						/**
						 * create image file.
						 */
						boolean hasCreated = image.createNewFile();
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
							drawable.setBounds(0, 0,
									drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							drawable.draw(canvas);
							bitmap.compress(CompressFormat.JPEG, 100,
									new FileOutputStream(image));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG,
						"loadDrawable : load image success ? "
								+ (drawable != null));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
	}
}
