package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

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

			return folder + File.separator + "loading_video.mp4";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
