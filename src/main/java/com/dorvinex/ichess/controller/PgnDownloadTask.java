/*
 * Downloads a puzzle file from the store, saves it in the app's files directory and encrypts it
 * with the device UUID string. It then fetches a companion pointer document. Execute it with file
 * name, version note and size. onPostExecute opens the encrypted file through
 * HomeController.openPgn with those pointers, or shows an error, and in both cases ends progress
 * event 7.
 */
package com.dorvinex.ichess.controller;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvinex.common.util.FileEncodings;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.util.DeviceIds;
import com.dorvinex.ichess.util.FileEncryptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class PgnDownloadTask extends AsyncTask<Object, Integer, String> {

    private final HomeController controller;
    HomeActivity activity;
    /**
     * Holds the "file_pointers" value from the companion document; stays null if that fetch fails
     * or the download does not reach it.
     */
    private String filePointers;

    
    public PgnDownloadTask(HomeController controller) {
        this.controller = controller;
        this.activity = controller.activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //Downloading puzzles
        HomeController.sendProgressStart(7);
    }

    /**
     * values[0] is the percentage computed in downloadFile; the bar is updated only when the home
     * screen currently has one.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);

        if (HomeActivity.instance.progressBar != null) {
            HomeActivity.instance.progressBar.setProgress(values[0]);
        }
    }

    protected String downloadFile(final Object... params) {
        StringBuilder baseSb = HomeController.buildBaseUrl();

        //Append file name
        String fileName = (String) params[0];
        String latestNotes = (String) params[1];
        // The cast unboxes the Long that downloadPgn passes; a value of any other type throws
        // ClassCastException.
        long fileSize = (long) params[2];

        InputStream dls = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        // Stays empty unless encryption succeeds, which is how the end of this method tells
        // success from failure.
        String cacheFileName = "";

        try {
            String urlString = baseSb.append(fileName).toString();

            //Fix spaces
            urlString = urlString.replaceAll(" ", "%20");

            //Download file
            URL url = new URL(urlString);
            HttpURLConnection urlConnection;
            int responseCode;

            //Check for 302 code
            String fileUrl = baseSb.toString();
            // Emptied so that a redirect's Location can be appended on its own.
            baseSb.delete(0, baseSb.length());

            urlConnection = (HttpURLConnection) url.openConnection();
            responseCode = urlConnection.getResponseCode();
            // Only one redirect, 301 or 302, is followed, and its target also becomes the base for
            // the companion document address.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                String location = urlConnection.getHeaderField("Location");

                url = new URL(baseSb.append(location).toString().replaceAll(" ", "%20"));
                fileUrl = baseSb.toString();

                urlConnection = (HttpURLConnection) url.openConnection();
                responseCode = urlConnection.getResponseCode();
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {
                dls = new BufferedInputStream(urlConnection.getInputStream());
                String path = activity.getFilesDir() + "/";

                // The local copy keeps the requested name with ".aap" replaced by ".pgn", so
                // "set1.aap" is saved as "set1.pgn".
                File pgnFile = new File(path + fileName.replace(".aap", ".pgn"));

                fos = new FileOutputStream(pgnFile);
                bos = new BufferedOutputStream(fos, 1024);
                byte[] data = new byte[1024];

                int read = 0;
                int total = 0;
                int progress = 0;

                while ((read = dls.read(data, 0, data.length)) >= 0) {
                    // Cancelling stops the copy between reads and returns null; the finally block
                    // still closes the streams.
                    if (isCancelled()) return null;

                    bos.write(data, 0, read);
                    total = total + read;
                    // Multiplying by 100L keeps the product in long, so totals above about 21 MB
                    // do not overflow int. For example, 300 bytes of a 1000-byte file gives
                    // 300*100/1000 + 1 = 31.
                    progress = (int) ((total * 100L / fileSize)) + 1;

                    publishProgress(progress);
                }
                bos.flush();

                //Encrypt
                cacheFileName = encryptFile(pgnFile, "", path);
                filePointers = readFilePointer(FileEncodings.removeExtension(fileUrl) + ".txt");
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (dls != null) {
                    dls.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty name means the download or encryption failed, and null is returned. Only a
        // success records the version note in MyApplication.lastVersionNote.
        if (!TextUtils.isEmpty(cacheFileName)) {
            MyApplication.lastVersionNote = latestNotes;
        } else {
            cacheFileName = null;
        }

        return cacheFileName;
    }

    /**
     * Returns the passed-in name (empty, as downloadFile calls it) when encryption throws;
     * otherwise returns the original path plus ".7za". The plain file is deleted only after
     * encryptFile returns without an exception.
     */
    private String encryptFile(final File file, String cacheFileName, String fileDir) {
        try {
            UUID uuid = DeviceIds.getUuid(activity);
            FileEncryptor.encryptFile(fileDir + file.getName(), uuid.toString());
            cacheFileName = fileDir + file.getName() + ".7za";
            try {
                //Remove unencrypted file
                file.delete();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheFileName;
    }

    private String readFilePointer(final String fileUrl) {
        org.json.simple.JSONObject pointers = JsonFetcher.fetch(fileUrl);
        // Gives null both when the fetch fails and when the key is missing.
        return pointers == null ? null : (String) pointers.get("file_pointers");
    }

    @Override
    protected void onPostExecute(String s) {
        onDownloadFinished(s);
    }

    protected void onDownloadFinished(String s) {
        super.onPostExecute(s);
        // Fills the bar to 100 even when the last computed percentage fell short of it.
        publishProgress(100);

        if (!TextUtils.isEmpty(s)) {
            // The encrypted file's path is opened with the fetched pointers as its description
            // field.
            controller.openPgn(s, activity, filePointers);
        } else {
            //Unknown error occurred
            activity.showMessage(activity.getString(R.string.error_unknown), Toast.LENGTH_LONG);
        }

        //Download finished
        HomeController.sendProgressStop(7);
    }

    @Override
    protected String doInBackground(Object... params) {
        return downloadFile(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
