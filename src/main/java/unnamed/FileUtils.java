package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.zendeno.libs.core.AppCore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Utility file class
 */
public abstract class FileUtils {

    /**
     * Copy text to clipboard
     *
     * @param text Text to copy to clipboard
     */
    public static void copyToClipboard(String text) {
        // getSystemService can return null, so the clip is only set when a manager was found.
        ClipboardManager clipboard = (ClipboardManager)
                AppCore.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("label", text);

        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Check if the URI of a content media is readable
     *
     * @param uri The Uri path of a file (content)
     * @return BOOL: true if the Uri path exists
     */
    public static boolean isUriReadable(Uri uri) {
        Context contextMain = AppCore.getInstance().getApplicationContext();
        boolean isReadable = false;

        // The descriptor is closed automatically; any failure, such as a missing file or denied
        // access, is logged and yields false.
        try (ParcelFileDescriptor pfd = contextMain.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd != null) {
                isReadable = pfd.getFileDescriptor().valid();
            }
        } catch (Exception e) {
            AppCore.logException(e);
        }
        return isReadable;
    }

    /**
     * Check if external storage is mounted
     *
     * @return true is external storage is mounted
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Check if a file exists
     *
     * @param fileName Filename
     */
    public static boolean fileExists(String fileName) {
        // Null or empty names return false without touching the file system.
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Check if can internal file exists
     *
     * @param fileName Filename
     * @return true if file exists
     */
    public static boolean internalFileExists(String fileName) {
        Context contextMain = AppCore.getInstance().getApplicationContext();
        // The name is appended to the files directory with no separator added, so it must start
        // with "/", e.g. "/database/table.a".
        File file = new File(contextMain.getFilesDir().getAbsolutePath() + fileName);
        return file.exists();
    }

    /**
     * Files list (internal)
     *
     * @param path The directory path
     * @return ArrayList : Files list
     */
    public static ArrayList listFiles2(String path) {
        Context contextMain = AppCore.getInstance().getApplicationContext();

        File files_list;

        // Same path rule as internalFileExists. Only non-directory names are returned; a missing
        // directory makes listFiles return null, giving an empty list.
        File file = new File(contextMain.getFilesDir().getAbsolutePath() + path);
        files_list = file;

        File[] files = files_list.listFiles();
        ArrayList files_array = new ArrayList();

        if (files != null) {
            for (File f : files) {
                if (!f.isDirectory()) {
                    files_array.add(f.getName());
                }
            }

        }

        return files_array;

    }

    /**
     * Delete file (internal storage)
     *
     * @param fileName File name
     */
    public static boolean deleteFile(String fileName) {
        // Prepare context
        Context contextMain = AppCore.getInstance().getApplicationContext();
        // Get the internal data dir
        File fileDir = new File(contextMain.getFilesDir().getAbsolutePath() + fileName);

        // False both when the file is absent and when deletion fails.
        if (fileDir.exists()) {
            // Remove the file
            return fileDir.delete();
        } else {
            return false;
        }
    }

    /**
     * Write an internal file (/data/data/...)
     *
     * @param fileName The file name
     * @param content  The text content to write in the file
     * @param mode     Unused
     * @return BOOL: true if success
     */
    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public static boolean writeInternalFile(String fileName, byte[] content, int mode) {
        // Prepare context
        Context contextMain = AppCore.getInstance().getApplicationContext();

        // Find the last path separator
        int pos = fileName.lastIndexOf("/");
        String pathDir = "";

        // Splits on the last "/", e.g. "/database/table.a" gives pathDir "/database/" and fileName
        // "table.a". mkdirs creates missing parents; its result is ignored because a failed open
        // below is caught.
        if (pos != -1) {
            // Change the path and filename
            pathDir = fileName.substring(0, pos + 1);
            fileName = fileName.substring(pos + 1);

            // Make the directory and parent directories if they don't exist
            File pathDirTMP = new File(contextMain.getFilesDir().getAbsolutePath() + pathDir);
            //noinspection ResultOfMethodCallIgnored
            pathDirTMP.mkdirs();

        }

        // Get the internal data dir
        File file = new File(contextMain.getFilesDir().getAbsolutePath() + pathDir, fileName);

        try {
            // FileOutputStream truncates an existing file, so the content replaces it. Any failure
            // is logged and returns false.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            os.write(content);
            // Close the file
            os.close();
        } catch (Exception e) {
            AppCore.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Write an internal file (/data/data/...)
     *
     * @param fileName The name of the file
     * @param content  The text content to write in the file (without BOM encoding)
     * @return BOOL: true if success
     */
    public static boolean writeInternalFile(String fileName, byte[] content) {
        return writeInternalFile(fileName, content, Context.MODE_PRIVATE);
    }

    // Read functions

    /**
     * Read and return the content of a file defined by his Uri path
     * (text file mode)
     *
     * @param fileUri The Uri path of a file (content)
     * @return String : the content of the file
     */
    public static String readTextFile(Uri fileUri) {
        Context contextMain = AppCore.getInstance().getApplicationContext();
        StringBuilder returnString = new StringBuilder();

        // Every line gets "\n" appended, so "\r\n" endings become "\n" and non-empty text always
        // ends with "\n". On failure the text read so far is returned, possibly "", never null.
        try (ParcelFileDescriptor pfd = contextMain.getContentResolver().openFileDescriptor(fileUri, "r")) {
            if (pfd != null) {
                FileInputStream fileInputStream = new FileInputStream(pfd.getFileDescriptor());
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                while ((receiveString = bufferedReader.readLine()) != null) {
                    returnString.append(receiveString).append("\n");
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            AppCore.logException(e);
        }

        return returnString.toString();
    }

    /**
     * Read and return a list of raw bytes defined by his Uri path.
     *
     * @param fileUri The Uri path of a file (content)
     * @return byte[] : the bytes read, or null on failure
     */
    public static byte[] readBytes(Uri fileUri, int maxAllowedSize, CancellationSignal signal) {
        Context contextMain = AppCore.getInstance().getApplicationContext();
        int remainingAllowedSize = maxAllowedSize;

        try (AssetFileDescriptor afd = contextMain.getContentResolver().openAssetFileDescriptor(fileUri, "r", signal);
             InputStream inputStream = afd != null ? afd.createInputStream() : null) {
            if (inputStream != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[8192];
                int count;
                // Reads at most maxAllowedSize bytes and silently drops the rest, e.g. with 10000
                // it reads 8192 then 1808. A limit of zero or less returns an empty array.
                while (remainingAllowedSize > 0 && (count = inputStream.read(data, 0, Math.min(data.length, remainingAllowedSize))) != -1) {
                    if (signal != null) {
                        // Cancellation is checked after each read; the thrown exception is caught
                        // below and the method returns null.
                        signal.throwIfCanceled();
                    }

                    buffer.write(data, 0, count);
                    remainingAllowedSize -= count;
                }

                byte[] result = buffer.toByteArray();
                return result;
            }
        } catch (Exception e) {
            AppCore.logException(e);
        }

        // Null when no descriptor or stream could be opened, or on any exception.
        return null;
    }

    /**
     * Read an internal text file (/data/data/..)
     *
     * @param fileName The name and path of the file
     * @return The content as String
     */
    public static String readInternalText(String fileName) {
        // Prepare context
        Context contextMain = AppCore.getInstance().getApplicationContext();

        // Find the last path separator
        int pos = fileName.lastIndexOf("/");
        String pathDir = "";

        // Same split as writeInternalFile, but no directories are created.
        if (pos != -1) {
            // Change the path and filename
            pathDir = fileName.substring(0, pos + 1);
            fileName = fileName.substring(pos + 1);
        }

        // Get the internal data dir
        File file = new File(contextMain.getFilesDir().getAbsolutePath() + pathDir, fileName);

        try {
            // Read the file content and store it in stringBuffer
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            StringBuilder stringBuffer = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line).append("\n");
            }

            // Close the file
            reader.close();

            return stringBuffer.toString();
        } catch (FileNotFoundException e) {
            AppCore.logException(e);
        } catch (IOException e) {
            AppCore.logException(e);
        }

        // Null on a missing file or read error, unlike readTextFile, which returns text.
        return null;
    }

    /**
     * Return file name without path
     *
     * @param fileName File name with the full path
     * @return String : the filename
     */
    public static String getFileName(String fileName) {

        // Only the last path segment is kept; no file system access happens.
        File file = new File(fileName);

        return file.getName();
    }

    /**
     * Return the size of a file
     *
     * @param uri fileUri
     * @return long : the file size, or -1 on failure
     */
    public static long getFileSize(Uri uri) {
        Context context = AppCore.getInstance().getApplicationContext();
        // Stays -1 when no descriptor is returned or opening fails; getStatSize can also report -1
        // when the size is unknown.
        long fileSize = -1;

        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor != null) {
                fileSize = parcelFileDescriptor.getStatSize();
            }
        } catch (Exception e) {
            AppCore.logException(e);
        }

        return fileSize;
    }

    /**
     * Return the display name of a file
     *
     * @param uri fileUri
     * @return String : the display name, or null
     */
    public static String getDisplayName(Uri uri, CancellationSignal signal) {
        Context context = AppCore.getInstance().getApplicationContext();
        String result = null;

        // Only the first row is read; the result stays null when the column is absent or null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null, signal)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                    result = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            AppCore.logException(e);
        }

        return result;
    }

    /**
     * Return the size of a file
     *
     * @param uri fileUri
     * @return long : the file size, or -1 on failure
     */
    public static long getFileSize(Uri uri, CancellationSignal signal) {
        Context context = AppCore.getInstance().getApplicationContext();
        long result = -1;

        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", signal)) {
            if (parcelFileDescriptor != null) {
                result = parcelFileDescriptor.getStatSize();
            }
        } catch (Exception e) {
            AppCore.logException(e);
        }

        return result;
    }

    /**
     * Return file path without file name
     *
     * @param fileName File name with the full path
     * @return String : the file parent path
     */
    public static String getParentPath(String fileName) {
        // Null for a bare name with no separator.
        return new File(fileName).getParent();
    }
}
