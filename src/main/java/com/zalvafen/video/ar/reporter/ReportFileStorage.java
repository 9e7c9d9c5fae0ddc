/*
 * Reads, writes and deletes small text files in the app's private internal storage through the
 * Context file methods, logging problems instead of throwing them. The lazily created singleton
 * holds no state. ReporterLocalData uses it to read the stored exception log and to delete it
 * after upload.
 */
package com.zalvafen.video.ar.reporter;

import android.content.Context;

import com.zalvafen.video.ar.utils.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReportFileStorage {
	private static ReportFileStorage instance;
	public static ReportFileStorage getInstance() {
		if (instance == null) {
			instance = new ReportFileStorage();
		}
		return instance;

	}

	/**
	 * Returns the file's lines joined with their line breaks dropped, so "a\nb" reads back as
	 * "ab". Returns an empty string when the context is null, the file does not exist or a read
	 * fails; decoding uses the platform default charset.
	 */
	public String readFile(String fileName,Context context){
		String text = "";
		FileInputStream fileIn = null;
		StringBuffer sb = new StringBuffer();
		try {
			if (context != null) {
				fileIn = context.openFileInput(fileName);
				InputStreamReader inputStreamReader = new InputStreamReader(fileIn);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				text = sb.toString();
			}
		} catch (FileNotFoundException e) {
			Logger.debug("RePorterMessage","no found file+"+fileName);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including a missing file, where fileIn stays null.
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return text;
	}

	/**
	 * 
	 * @param context
	 * @param filename 文件名字
	 * @param text  所要保存的文本内容
	 */
	public void writeFile(Context context,String filename,String text){
		try {
			// MODE_PRIVATE replaces any existing content instead of appending. getBytes uses the
			// default charset, the same one readFile decodes with.
			FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fileOut.write((text).getBytes());
			Logger.debug("Reporter", "saveRunLogInFile "+filename+"->\n"+text);
			Logger.debug("Reporter","write success"+filename);
			fileOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	
	public  void deleteFile(Context context,String filename){
		// The boolean returned by Context.deleteFile is not checked, so the log line below appears
		// whether or not a file was removed.
		context.deleteFile(filename);
		Logger.debug("RePorterMessage","delete successed '"+filename+"'.");;
	}
	
}
