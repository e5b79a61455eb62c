// Stands in for cn.trinea.android.common.service.impl.ImageCache (image cache library, not
// served): memory cache over a file cache. Without an OnGetDataListener a miss is read from the
// cache folder (file named by the FileNameRuleImageUrl) or downloaded there by HttpURLConnection
// first, then decoded with the CompressListener's sample size.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.trinea.android.common.entity.CacheObject;

public class ImageCache extends ImageMemoryCache {

	public interface CompressListener {
		/** inSampleSize for decoding the cached file. */
		int getCompressSize(String imagePath);
	}

	private CompressListener compressListener;
	private String cacheFolder;
	private FileNameRuleImageUrl fileNameRule = new FileNameRuleImageUrl();
	private int httpReadTimeOut = -1;
	private Context context;

	public void setCompressListener(CompressListener compressListener) {
		this.compressListener = compressListener;
	}

	public void setCacheFolder(String cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	public FileNameRuleImageUrl getFileNameRule() {
		return fileNameRule;
	}

	public void setHttpReadTimeOut(int readTimeOutMillis) {
		httpReadTimeOut = readTimeOutMillis;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Cache files are named from their url, so they are found again after a restart without an
	 * index: there is nothing to read back here or to save in saveDataToDb.
	 */
	public boolean initData(Context context, String tag) {
		this.context = context;
		return true;
	}

	public boolean saveDataToDb(Context context, String tag) {
		return true;
	}

	@Override
	protected CacheObject<Bitmap> onGetData(String imageUrl) throws Exception {
		if (onGetDataListener != null) {
			return super.onGetData(imageUrl);
		}
		String folder = cacheFolder != null ? cacheFolder : context.getCacheDir().getPath();
		File file = new File(folder, fileNameRule.getFileName(imageUrl));
		if (!file.isFile()) {
			download(imageUrl, file);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = compressListener == null ? 1 : compressListener.getCompressSize(file.getPath());
		Bitmap bm = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bm == null) {
			// not an image: drop it so the next get downloads again
			file.delete();
			return null;
		}
		return new CacheObject<Bitmap>(bm);
	}

	private void download(String imageUrl, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
		if (httpReadTimeOut > 0) {
			conn.setReadTimeout(httpReadTimeOut);
		}
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + imageUrl);
			}
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
		}
	}
}
