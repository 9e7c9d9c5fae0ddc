/*
 * Runs on its own thread to keep the app's private copy of IDS.txt in step with the one bundled in
 * assets. run hashes both with computeMd5 and, when the private file is missing or the digests
 * differ, copyStream overwrites it from assets; any failure is only logged.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * @功能: 检查assets里面的IDS.txt，和本地文件中的IDS.txt是否一样，如果不一致，则更换最新的IDS.txt
 */
public class AssetSyncThread extends Thread {

	private Context context;

	public AssetSyncThread(Context context) {
		this.context = context;
	}

	public static final String TAG = "AssetSyncThread";

	@Override
	public void run() {
		String filepath = context.getFilesDir() + "/IDS.txt";
		File idsFile = new File(filepath);
		try {
			if (!idsFile.exists()
					|| !computeMd5(context.getResources().getAssets().open("IDS.txt")).equals(computeMd5(new FileInputStream(idsFile)))) {
				// A fresh asset stream is opened here because computeMd5 has already read and
				// closed the first one.
				copyStream(context.getResources().getAssets().open("IDS.txt"), filepath, null);

			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}

	}

	private String computeMd5(InputStream fileInputStream) {
		if (fileInputStream == null) {
			return null;
		}
		byte[] buffer = new byte[1024];
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while ((numRead = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
				md5.update(buffer, 0, numRead);
			}
			fileInputStream.close();
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
			return null;
		}
		// The digest bytes are read as a positive number and printed in hex, so leading zeros are
		// dropped; both sides are formatted the same way, so the comparison in run still holds.
		BigInteger bigInt = new BigInteger(1, md5.digest());
		return bigInt.toString(16);
	}

	private String copyStream(InputStream assetInputStream, String targetPath, Context context) {
		try {
			FileOutputStream streamToFile = new FileOutputStream(targetPath);
			byte[] buffer = new byte[1024];
			int numRead = 0;
			numRead = assetInputStream.read(buffer);
			while (numRead != -1) {
				streamToFile.write(buffer, 0, numRead);
				numRead = assetInputStream.read(buffer);
			}
			assetInputStream.close();
			streamToFile.close();
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
		return targetPath;
	}
}
