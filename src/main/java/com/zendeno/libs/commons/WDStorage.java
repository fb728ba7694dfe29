/*
 * Static file and clipboard helpers built on the application context from WDCore's singleton. Most
 * file helpers resolve their argument by appending it directly to the app's private files
 * directory path, so those paths need a leading slash, while isPathExist takes a path as is.
 * Writes go through writeFile, reads return text with every line ended by a newline, and
 * walkPrivateDir recurses through walk to list a whole tree. I/O failures come back as return
 * values (false, null, an empty string or list) rather than exceptions.
 */
package com.zendeno.libs.commons;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.zendeno.libs.core.WDCore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class WDStorage {
	
    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
	
    public static boolean writePrivateFile(String fileName, byte[] data) {
    	return writeFile(fileName, data, Context.MODE_PRIVATE);
    }
    
    public static boolean writeFile(String fileName, byte[] data, int mode) {
		boolean success = false;

		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
		String mFileName = fileName;
		String mPath = new String("");
		
		// The name is split at the last slash so the directory part can be created first. For
		// example, "/logs/a.txt" gives mPath "/logs/" and mFileName "a.txt", and the logs folder
		// is made under the files directory. Because the path is appended directly, it needs a
		// leading slash.
		int pathSep = fileName.lastIndexOf("/");
		if (pathSep != -1) {
			mPath = fileName.substring(0, pathSep+1);
			mFileName = fileName.substring(pathSep+1);
			File mDir = new File(mContext.getFilesDir().getAbsolutePath() + mPath);
			mDir.mkdirs();
		} 
		
		File mFile = new File(mContext.getFilesDir().getAbsolutePath() + mPath, mFileName);
		
		try {
			// FileOutputStream truncates an existing file, so the data replaces its previous
			// content.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(mFile));
			out.write(data);
			out.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
    }

    
	public static ArrayList<String> walkPrivateDir(String path) {
		
		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
		File mFile = new File(mContext.getFilesDir().getAbsolutePath() + path);
		return walk(mFile);
	}

	public static ArrayList<String> listPrivateFiles(String path) {

		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
		File root = new File(mContext.getFilesDir().getAbsolutePath() + path);
		File[] list = root.listFiles();
		
		ArrayList<String> fileNames = new ArrayList<String>();

		// listFiles returns null when the path is not a readable directory, which gives an empty
		// list.
		if (list == null) return fileNames;

		for (File f : list) {
			// Subdirectories are skipped, and only bare names are returned rather than full paths.
			if (!f.isDirectory() ) {
				fileNames.add(f.getName());
			}
		}
		
		return fileNames;
	}
	
	public static boolean deletePrivateFile(String filePath) {

		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();

		boolean result = false;
		
		File file = new File(mContext.getFilesDir().getAbsolutePath() + filePath);
		// A missing file returns false without any delete being attempted.
		if(file.exists()) {
			result = file.delete();
		}
		
		return result;
	}

	public static String[] listPrivateFiles() {

		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
		// Returns only the names of top-level entries in the private files directory.
		return mContext.fileList();
	}

	public static String readContentProviderFile(Uri returnUri) {
		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
		StringBuilder sb = new StringBuilder();
		try {
			// The file is opened read-only through the content resolver. On failure the text read
			// so far is returned, which is an empty string if nothing was read.
			ParcelFileDescriptor result = mContext.getContentResolver()
					.openFileDescriptor(returnUri, "r");
			
			FileInputStream fin = new FileInputStream(result.getFileDescriptor());
			BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
			String line;
			
			while ((line = reader.readLine()) != null) {
				// Every line gets a newline, including the last, so content without a trailing
				// newline gains one.
				sb.append(line).append("\n");
			}
			
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}

	
	public static String readPrivateFile(String fileName) {

		// result stays null if the file cannot be opened or read, whereas readContentProviderFile
		// returns an empty string in that case.
		String result = null;
		
		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
		String mPath = new String("");
		String mFileName = fileName;
		
		int pathSep = fileName.lastIndexOf("/");
		if (pathSep != -1) {
			mPath = fileName.substring(0, pathSep+1);
			mFileName = fileName.substring(pathSep+1);
		}
		
		File mFile = new File(mContext.getFilesDir().getAbsolutePath() + mPath, mFileName);

		try {
			FileInputStream fin = new FileInputStream(mFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
			String line;
			StringBuilder sb = new StringBuilder();
			
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			
			reader.close();
			result = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result ;
	}

	public static boolean isPrivateFileExist(String filePath) {

		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();

		File file = new File(mContext.getFilesDir().getAbsolutePath() + filePath);
		return file.exists() ? true : false;
	}
	
	/**
	 * Depth-first: each directory's "Dir: " entry is followed by its whole contents before its
	 * next sibling, in listFiles order. Every entry uses the absolute path, for example "Dir:
	 * …/a", "File: …/a/x", "File: …/b".
	 */
	private static ArrayList<String> walk(File root) {
		File[] list = root.listFiles();
		ArrayList<String> paths = new ArrayList<String>();
		if (null == list) return paths;

		for (File f : list) {
			if ( f.isDirectory() ) {
				paths.add("Dir: " + f.getAbsoluteFile());
				paths.addAll(walk(f));
			} else {
				paths.add("File: " + f.getAbsoluteFile());
			}
		}
		
		return paths;
	}

	
	public static void copyToClipboard(String data) {
		WDCore mCore = WDCore.getInstance();
		ClipboardManager clipboard = (ClipboardManager) mCore.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE); 
		// The clip label is a fixed string, and only the text carries data.
		ClipData clip = ClipData.newPlainText("label", data);
		clipboard.setPrimaryClip(clip);	}
	
	public static String getClipboardItemToString() {
		 return getClipboardItemToString(0);
	 }

	public static String getClipboardItemToString(int index) {
		 WDCore mCore = WDCore.getInstance();
		 Context mContext = mCore.getApplicationContext();
		 String result = null;
		 
		 try {
			 ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
			 // Any failure, such as no clip, an index out of range or an item without text, is
			 // caught and yields null.
			 result = clipboard.getPrimaryClip().getItemAt(index).getText().toString();
		 } catch (Exception e) {
		 }
		 
		 return result;
	}
	
	 public static String getHumanFileSize(long fileSize){
	       String[] units = {"b", "Kb", "Mb", "Gb", "Tb", "Pb"};

	        // The loop tries the largest unit first, stops at the first power of 1024 not above
	        // fileSize, and then rounds. For example, 1536 gives 1536 / 1024 = 1.5, which rounds
	        // to "2 Kb". Values below 1, including 0 and negatives, fall through to the last line,
	        // such as "0 b".
	        for (int i = units.length-1; i >= 0; --i) {
	            if (fileSize >= Math.pow(1024, i)) {
	                return Math.round(fileSize/Math.pow(1024, i)) + " " + units[i];
	            }
	        }
	        
	        return fileSize + " " + units[0]; 
	}
	
	public static boolean isPathExist(String path) {
		boolean result = false;
		
		if (path == null || path.isEmpty()) return false;
		
		// Unlike the other helpers, this path is not joined to the private files directory, so a
		// relative path resolves against the process working directory.
		File file = new File (path);
		result = (file != null && file.exists());
		
		return result;
	}	
}
