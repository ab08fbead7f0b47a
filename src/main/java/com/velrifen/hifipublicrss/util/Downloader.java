package com.velrifen.hifipublicrss.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * File downloads over HTTP GET, plus lookup and deletion in a "hifipublic" folder on external
 * storage or, failing that, the data directory.
 */
public class Downloader {
	static final int POST_PROGRESS = 1;
	private static String Tag = "Hifi Public";

	/**
	 * Copies the response body into fos and closes fos; returns false when the connection or the
	 * copy fails.
	 */
	public static boolean DownloadFromUrl(String mUrl, FileOutputStream fos) {
		InputStream is = null;
		try {
			URL url = new URL(mUrl); // URL of the file served to you
			long startTime = System.currentTimeMillis(); // Keeping track of how long the download takes
			// This connection is never used; the request below opens its own.
			url.openConnection();

			// Defining input
			try{
				URL urL = new URL(mUrl);
				HttpURLConnection httpURLConnection = (HttpURLConnection)
						urL.openConnection();
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(false);
				httpURLConnection.setRequestMethod("GET");
				//connect to the server
				httpURLConnection.connect();

				is = httpURLConnection.getInputStream();
			}catch (IOException e){
				e.printStackTrace();
				throw e;
			}
			BufferedInputStream bis = new BufferedInputStream(is);  // Input with buffering
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			byte[] data = new byte[5000];
			int current = 0;
			while ((current = bis.read(data)) != -1) { // Keep reading until the file runs out
				// of bytes
				bos.write(data, 0, current); // Write the downloaded data to the
				// output stream
			}

			bos.flush();
			bos.close();
			bis.close();

			Log.d(Tag, "download ready in "
					+ (System.currentTimeMillis() - startTime) + " milisec"); // Log the total time elapsed
			return true;
		} catch (IOException e) {
			Log.d(Tag, "Error: " + e);
			try { fos.close(); } catch (IOException ignored) { }
			return false;
		}
	}

	/**
	 * Downloads into the private file fileName by way of fileName + ".tmp", which replaces it only
	 * when the download succeeds, so a failed download keeps the old file.
	 */
	public static boolean DownloadFromUrl(Context mContext, String mUrl, String fileName) throws FileNotFoundException {
		boolean downloaded = DownloadFromUrl(mUrl, mContext.openFileOutput(fileName + ".tmp", Context.MODE_PRIVATE));
		return downloaded && mContext.getFileStreamPath(fileName + ".tmp").renameTo(mContext.getFileStreamPath(fileName));
	}

	/**
	 * Writes to external storage when it is mounted, else to the data directory, creating the
	 * folder when it is missing.
	 */
	public static void downloadFileToSD(Context mContext, String downloadUrl, String fileName){
		FileOutputStream fos = null;
		File downloadedFile = null;

		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/hifipublic");
			if(!dir.exists()){
				dir.mkdirs();
			}

			downloadedFile = new File(dir, fileName);
		}else{
			File root = Environment.getDataDirectory();
			File dir = new File(root.getAbsolutePath() + "/hifipublic");
			if(!dir.exists()){
				dir.mkdirs();
			}

			downloadedFile = new File(dir, fileName);
		}

		try{
			URL urL = new URL(downloadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection)
					urL.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(false);
			httpURLConnection.connect();

			// The target file is created only after connecting, so a bad URL leaves no empty file
			// behind.
			fos = new FileOutputStream(downloadedFile);


			InputStream inputStream = httpURLConnection.getInputStream(); // connection required

			// Returns -1 when the length is unknown; the division below then gives negative or
			// meaningless values. A length of 0 would throw ArithmeticException.
			int totalSize = httpURLConnection.getContentLength();

			byte[] data = new byte[1024];
			long total = 0;
			int count = 0;
			int progress = 0;
			while ((count = inputStream.read(data)) != -1){ // End Of File (EOF)
				total += count;
				// The cast applies to total before the multiply, so int overflow is possible above
				// about 21 MB. Example: 512 of 1024 bytes gives 50.
				int progress_temp = (int)total*100/totalSize;
				// progress keeps only multiples of 10 and is never reported outside the loop.
				if(progress_temp%10 == 0 && progress != progress_temp){
					progress = progress_temp;
				}
				fos.write(data, 0, count);
			}

			inputStream.close();
			fos.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Case-insensitive name match; returns null when the folder or file is absent.
	 */
	public static File getFilePath(String fileName){
		File dir;
		if(Environment.getExternalStorageDirectory().exists()){
			File root = Environment.getExternalStorageDirectory();
			dir = new File(root.getAbsolutePath()+"/hifipublic");
		}else{
			File root = Environment.getDataDirectory();
			dir = new File(root.getAbsolutePath()+"/hifipublic");
		}

		if(dir.exists()){
			File[] fileCount = dir.listFiles();
			for (int i =0; fileCount != null && i<fileCount.length; i++){
				if(fileCount[i].getName().equalsIgnoreCase(fileName)){
					return fileCount[i].getAbsoluteFile();
				}
			}
		}
		return null;
	}

	/**
	 * Deletes every case-insensitive match, and does nothing if the folder is missing.
	 */
	public static void deleteDownloadFile(String fileName){
		File dir;
		if(Environment.getExternalStorageDirectory().exists()){
			File root = Environment.getExternalStorageDirectory();
			dir = new File(root.getAbsolutePath()+"/hifipublic");
		}else{
			File root = Environment.getDataDirectory();
			dir = new File(root.getAbsolutePath()+"/hifipublic");
		}

		if(dir.exists()){
			File[] fileCount = dir.listFiles();
			for (int i =0; fileCount != null && i<fileCount.length; i++){
				if(fileCount[i].getName().equalsIgnoreCase(fileName)){
					fileCount[i].delete();
				}
			}
		}

	}

	public static void deleteDownloadFileAll(){
		File dir;
		if(Environment.getExternalStorageDirectory().exists()){
			File root = Environment.getExternalStorageDirectory();
			dir = new File(root.getAbsolutePath()+"/hifipublic");
		}else{
			File root = Environment.getDataDirectory();
			dir = new File(root.getAbsolutePath()+"/hifipublic");
		}

		if(dir.exists()){
			File[] fileCount = dir.listFiles();
			for (int i =0; fileCount != null && i<fileCount.length; i++){
				fileCount[i].delete();
			}
		}
	}
}
