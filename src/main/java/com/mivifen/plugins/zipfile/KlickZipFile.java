/*
 * Builds a zip archive for a Cordova "zip" call from a JSON options object and reports back the
 * archive's path. execute stores the callback context and hands the arguments to zip. zip reads
 * the options and may first delete older exports through cleanExportDirectory. It then writes each
 * entry, taken from a file path or inline text, under a folder named after the archive.
 * getExportDirectory and isWithin keep the directory and the archive inside the storage base.
 * Success or error always goes through the callbackContext field, so that field must be set by
 * execute before zip runs.
 */
package com.mivifen.plugins.zipfile;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Helper for a Klick zip plugin
 *
 */
public class KlickZipFile extends CordovaPlugin {
    private static final String TAG = KlickZipFile.class.getCanonicalName();

    private static final String ERR_NO_MESSAGE = "No message found";

    /* Klick zip functionality */
    private static final String ZIP_PROMPT = "zip";
    
    /**
     * Overwritten by each execute call; zip reports its single success or error through whatever
     * context is stored here.
     */
    private CallbackContext callbackContext;

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, "Running action: " + action);
        this.callbackContext = callbackContext;

        boolean result = false;
        // Any other action leaves result false and sends no callback.
        if (ZIP_PROMPT.equals(action)) {
            zip(args);
            result = true;
        }
        return result;
    }

    private void zip(JSONArray data) throws JSONException {
        Log.i(TAG, "Calling zip");

        // Only the first argument is read, and this call sits outside the try. A missing or
        // non-object argument therefore throws JSONException out of execute instead of reaching
        // the error callback.
        JSONObject zipData = data.getJSONObject(0);

        String directory = getDirectoryName(zipData);

        String zipFileName = "output.zip";
        if (zipData.has("filename")) {
            zipFileName = zipData.getString("filename");
        }
        JSONArray files = new JSONArray();
        if (zipData.has("files")) {
            files = zipData.getJSONArray("files");
        }

        String deleteFilePrefix = "";
        if (zipData.has("deleteFilePrefix")) {
            deleteFilePrefix = zipData.getString("deleteFilePrefix");
        }
        String deleteFileSuffix = "";
        if (zipData.has("deleteFileSuffix")) {
        	deleteFileSuffix = zipData.getString("deleteFileSuffix");
        }

        // Strips a trailing ".zip" in any letter case, so "Report.ZIP" gives the entry folder
        // "Report/", while "data.zip.bak" gives "data.zip.bak/".
        String zipFolderWithoutLeadingSlash = zipFileName.replaceFirst("(?i)\\.zip$", "") + "/";

        try {
            //Delete previous exports matching the given prefix/suffix
        	if (!deleteFilePrefix.isEmpty() || !deleteFileSuffix.isEmpty()) {
        		// An empty prefix or suffix matches every name, so a lone suffix ".zip" deletes
        		// every file ending in ".zip" there. This runs before the new archive is opened,
        		// so the new file is never among the deleted ones.
        		cleanExportDirectory(directory, deleteFilePrefix, deleteFileSuffix);
        	}

            File extDir = getExportDirectory(directory);
            File output = new File (extDir, "/"+zipFileName);
            // Comparing canonical paths rejects names such as "../x.zip" that would resolve
            // outside the export directory.
            if (!isWithin(extDir, output)) {
                throw new IOException("Invalid file name: " + zipFileName);
            }

            FileOutputStream fos = new FileOutputStream(output);
            BufferedOutputStream bos = new BufferedOutputStream (fos);

            /* Write the zip into the export directory */
            ZipOutputStream zos = new ZipOutputStream(bos);

            Log.w(TAG, "export dir: " + extDir.toString());
            
            try {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject obj = files.getJSONObject(i);

                    // Entries with neither "path" nor "content" leave content null and are
                    // skipped; "path" wins when both are present.
                    byte[] content = null;
                    if (obj.has("path")) {
                    	String pathToFile = obj.getString("path");
                    	if(pathToFile.startsWith("file://")){
                    		pathToFile = pathToFile.replaceFirst("file://","");
                    	}

                        Log.w(TAG, "writing file path: " + pathToFile);

                        /* Read the source file */
                        File fileSource = new File(pathToFile);
                        content = convertFileToByteArray(fileSource);

                    } else if (obj.has("content")) {

                        content = obj.getString("content").getBytes();

                    }

                    if (content != null) {
                        // A missing "filename" throws here and is reported through the error
                        // callback.
                        ZipEntry entry = new ZipEntry (zipFolderWithoutLeadingSlash + obj.getString("filename"));
                        zos.putNextEntry(entry);
                        zos.write(content);
                        zos.closeEntry();
                    }

                }

            } finally {
                // Closing the zip stream also closes the buffered and file streams beneath it,
                // even when an entry fails part way.
                zos.close();
            }

            Log.w(TAG, "zip string: " + output.toString());

            this.callbackContext.success(output.getPath());
        } catch (Exception ex) {

            // The message may be null, for example for some runtime exceptions.
            this.callbackContext.error(ex.getMessage());
        }
    }


    private File getExportDirectory(String directory) {
        File baseDir;
        // Uses external storage only when it is mounted and writable, otherwise the activity's
        // cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            Context context = cordova.getActivity();
            baseDir = context.getCacheDir();
        }
        File appDir = new File (baseDir, directory);

        // A directory such as "../x" canonicalizes outside the base and is rejected; zip's catch
        // turns the exception into an error callback.
        if (!isWithin(baseDir, appDir)) {
            throw new IllegalArgumentException("Invalid directory: " + directory);
        }

        if (!appDir.exists()) {
            // The result of mkdirs is not checked, so a failure only shows up later when the
            // archive is opened for writing.
            appDir.mkdirs();
        }
        return appDir;
    }

    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator stops "/data/app2" from counting as inside "/data/app". If
            // either path cannot be canonicalized, the file is treated as outside.
            return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void cleanExportDirectory(String directory, String prefix, String suffix)
    {
        File dir = getExportDirectory(directory);
        // listFiles returns null when the directory cannot be read, and then nothing is deleted.
        // Only top-level files are considered, and delete results are ignored.
        File[] files = dir.listFiles();

        if (files != null)
        {
            for (File file : files) {
                if (!file.isDirectory()) {
                    if (file.getName().startsWith(prefix) && file.getName().endsWith(suffix)) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Loads the whole file into memory in 8 KB reads; both streams are closed even if reading
     * throws.
     */
    private byte[] convertFileToByteArray(File f) throws IOException
    {
        byte[] byteArray = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        try
        {
            inputStream = new FileInputStream(f);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int bytesRead =0;
            while ((bytesRead = inputStream.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }
            byteArray = bos.toByteArray();  
        }
        finally {
            if (inputStream != null) inputStream.close();
            if (bos != null) bos.close();
        }
        return byteArray;
    }

    private String getDirectoryName(JSONObject data) throws JSONException {
        // Relative default, resolved by getExportDirectory against the storage base.
        String directory = "Application/Temp";
        if (data.has("directory")) {
            directory = data.getString("directory");
        }
        return directory;
    }
  
  }
