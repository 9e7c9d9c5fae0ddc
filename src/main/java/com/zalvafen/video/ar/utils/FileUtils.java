/*
 * Helpers for reading property files, deleting files and folder trees, copying the bundled splash
 * video out of assets, writing text files, formatting byte counts and querying external storage.
 * deleteDirectoryContents and deleteDirectory walk a folder, removing files with deleteFile and
 * subfolders with deleteDirectory, and stop at the first failure.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.zalvafen.video.ar.common.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 文件与存储空间工具
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * 根据Key读取Value
	 * 
	 * @param filePath
	 *            文件路径
	 * @param key
	 */
	public static String readProperty(String filePath, String key) {
		String value = null;
		// Returns null when the path is null or missing, when the key is absent, and when loading
		// fails; the stream is closed in every case.
		if (filePath == null || !new File(filePath).exists())
			return null;
		Properties pro = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
			pro.load(in);
			value = pro.getProperty(key);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 删除指定的整个文件夹
	 * 
	 * @param filePath
	 */
	public static boolean deleteDirectory(String filePath) {
		// 如果path不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean dirFlag = true;
		// 删除文件夹中的所有文件包括子目录
		File[] files = dirFile.listFiles();
		// Stops at the first child that cannot be deleted, leaving the rest in place and returning
		// false; the folder itself is removed only after all children are gone.
		for (File file : files) {
			// 删除子文件
			if (file.isFile()) {
				dirFlag = deleteFile(file.getAbsolutePath());
				if (!dirFlag)
					break;
			}
			// 删除子目录
			else if (file.isDirectory()) {
				dirFlag = deleteDirectory(file.getAbsolutePath());
				if (!dirFlag)
					break;
			}
		}
		if (!dirFlag) {
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			Log.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除指定文件夹下所有文件 param path 文件夹完整绝对路径
	 * filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+
	 * File.separator + "XXpic" + File.separator;
	 */
	public static boolean deleteDirectoryContents(String filePath) {
		// Same walk as deleteDirectory but the folder itself is kept; returns false if it is
		// missing, not a directory, or a child fails.
		boolean flag = true;
		// 如果path不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// 删除文件夹中的所有文件包括子目录
		File[] files = dirFile.listFiles();
		for (File file : files) {
			// 删除子文件
			if (file.isFile()) {
				flag = deleteFile(file.getAbsolutePath());
				if (!flag)
					break;
			}
			// 删除子目录
			else if (file.isDirectory()) {
				flag = deleteDirectory(file.getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		return true;
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// Returns false for a missing path or a directory.
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 从assets拷贝闪屏视频文件到私有目录
	 * 
	 * @param context
	 * @return 拷贝后的路径
	 */
	public static String copyLoadingVideo(Context context) {
		String folder = context.getFilesDir() + File.separator + "video";
		// The folder is created only when the video file is absent; the copy below still runs on
		// every call and overwrites the existing file.
		if (!new File(folder + File.separator + "loading_video.mp4").exists()) {
			File videoDir = new File(folder);
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
		}

		try {
			File out = new File(folder, "loading_video.mp4");
			InputStream is = context.getResources().getAssets().open("loading_video.mp4");
			FileOutputStream fos = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			// Returns the copied file path, or null if the asset cannot be opened or written.
			return folder + File.separator + "loading_video.mp4";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 字节数转成B、KB、MB、GB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Binary units with two decimals, e.g. 1023 gives "1023B", 1536 gives "1.50KB", 1572864
		// gives "1.50MB"; the decimal mark follows the default locale.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static boolean writeFile(String path, String content) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Parent folders are created first; existing content is replaced, the text is written as
		// UTF-8 and the stream closes on both paths.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 外部存储可用字节数
	 */
	public static long getAvailableExternalSize() {
		File path = Environment.getExternalStorageDirectory();
		// Free bytes available to the app on the primary external storage volume.
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBytes();
	}

	/**
	 * 各外部存储卷的根目录
	 */
	public static List<File> getExternalStorageDirs() {
		List<File> dirs = new ArrayList<>();
		Context context = AppContextHolder.getInstance().getContext();
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir == null) continue;
			String path = dir.getPath();
			int index = path.indexOf("/Android/data/");
			// Cuts each app-specific path at /Android/data/ to get the volume root, e.g.
			// /storage/emulated/0/Android/data/<pkg>/files becomes /storage/emulated/0; null
			// entries for unavailable volumes are skipped.
			dirs.add(index > 0 ? new File(path.substring(0, index)) : dir);
		}
		return dirs;
	}
}
