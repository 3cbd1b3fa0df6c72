/*
 * Downloads one URL, passed as the single argument to execute, into fileName under folderName
 * inside the app's files directory. Progress and the result go to a HyAdXDownloadCallback, which
 * AsyncTask calls on the UI thread while the transfer itself runs in doInBackground. HyAdXSdk.init
 * must have run, since the files directory comes from its stored context.
 */
package com.dorlenex.hyadxsdk.download;

import android.os.AsyncTask;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载文件到SDK的files目录下，以execute(url)启动
public class HyAdXDownloadAsyncTask extends AsyncTask<String, Integer, File> {

    private String fileName;
    private String folderName;
    //是否覆盖之前下载留下的同名文件；否则直接使用已有文件
    private boolean overwrite;
    private HyAdXDownloadCallback callback;

    public HyAdXDownloadAsyncTask(String fileName, String folderName, boolean overwrite, HyAdXDownloadCallback callback) {
        this.fileName = fileName;
        this.folderName = folderName;
        this.overwrite = overwrite;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected File doInBackground(String... urls) {
        File folder = new File(HyAdXSdk.getContext().getFilesDir(), folderName);
        File file = new File(folder, fileName);
        // An existing file is handed back without any request, so onFinish follows with no
        // progress updates.
        if (file.exists() && !overwrite) {
            return file;
        }
        folder.mkdirs();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(HyAdXConst.CONNECT_TIMEOUT);
            conn.setReadTimeout(HyAdXConst.READ_TIMEOUT);
            // The length is -1 when the server sends none, and then no progress is published.
            long total = conn.getContentLengthLong();
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Multiplying before dividing keeps precision: with a total of 20000
                        // bytes, reads of 8192 give 40, then 81, then 100.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            conn.disconnect();
            return file;
        } catch (Exception e) {
            // On any failure the partial file is removed and null returned, so onPostExecute calls
            // nothing; the caller has seen only onPreExecute and perhaps some progress.
            HyAdXErrorHandler.handler(e);
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgressChanged(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            callback.onFinish(file);
        }
    }

    public interface HyAdXDownloadCallback {
        void onPreExecute();

        void onProgressChanged(int newProgress);

        void onFinish(File file);
    }
}
