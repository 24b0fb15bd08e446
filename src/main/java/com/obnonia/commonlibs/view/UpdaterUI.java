/*
 * Dialog that shows an update's change log and, on request, downloads the APK with an AsyncTask
 * and then opens the package installer. show(IVersion) stores the version and shows its text, and
 * the download button calls startDownload, which starts AsyncDownLoad on the version's URL. The
 * task reports through publishProgress: 0 to 100 give the percent, -3 means the total length is
 * known, -2 means there is no target file and -1 means failure. Every dismissal, including cancel,
 * runs mCancelListener, which cancels a running task and calls the listener's onCancel.
 */
package com.obnonia.commonlibs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.commonlibs.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdaterUI extends Dialog{

  /**
   * Group 1 is the run of non-slash characters before ".apk", so a path ending in files/app.apk
   * gives app.
   */
  private Pattern mPattern = Pattern.compile("([^/]+)\\.apk");
  private TextView mtxtUpdate;
  private TextView mtxtLength;
  private ProgressBar mProgressBar;
  private Button mbtnDownLoad;
  private Button mbtnCancel;
  private ApkUpdate.IVersion mVersion;
  private ApkUpdate.UpdateListener mListener;
  private AsyncDownLoad mDownLoad;
  
  
  private DialogInterface.OnDismissListener mCancelListener = new DialogInterface.OnDismissListener() {
    
    @Override
    public void onDismiss(DialogInterface dialog) {
      if (mDownLoad!=null) {
        mDownLoad.cancel(true);
        mDownLoad = null;
      }
      if (mListener!=null)
       mListener.onCancel();
    }
  };
  
  /**
   * The download button starts the download, and any other clicked view cancels the dialog, which
   * then runs mCancelListener.
   */
  private View.OnClickListener mClickListener = new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      if (v == mbtnDownLoad) {
        startDownload();
      }
      else
       cancel();
    }
  };
  
  /**
   * A resid of 0 uses the library layout. Any layout given must contain the android.R.id views
   * looked up in init, and both buttons must exist because init sets their listeners.
   */
  public UpdaterUI(Context context, int resid) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    if(resid!=0)
     setContentView(resid);
    else
      setContentView(R.layout.dialog_update);
    init();
  }
  
  private void init(){
    setOnDismissListener(mCancelListener);
    mtxtUpdate = (TextView) findViewById(android.R.id.text1);
    mtxtLength = (TextView) findViewById(android.R.id.text2);
    mProgressBar = (ProgressBar)findViewById(android.R.id.progress);
    mbtnDownLoad = (Button) findViewById(android.R.id.button1);
    mbtnCancel = (Button) findViewById(android.R.id.button2);
    mbtnCancel.setOnClickListener(mClickListener);
    mbtnDownLoad.setOnClickListener(mClickListener);
  }
  
  public void setUpdateListener(ApkUpdate.UpdateListener listener){
    mListener = listener;
  }
  
  //显示更新日志, 必须在主线程
  public void show(ApkUpdate.IVersion version) {
    // A null task means no download is running, so the buttons come back and the progress views
    // are hidden. During a download the progress views stay.
    if (mDownLoad == null) {
      mProgressBar.setVisibility(View.GONE);
      mtxtLength.setVisibility(View.GONE);
      mbtnDownLoad.setVisibility(View.VISIBLE);
      mbtnCancel.setVisibility(View.VISIBLE);
    }
    mVersion = version;
    show();
    mtxtUpdate.setText(mVersion.getUpdateContent());
  }
  
  //开启下载
  private void startDownload(){
    mProgressBar.setVisibility(View.VISIBLE);
    mtxtLength.setVisibility(View.VISIBLE);
    mbtnCancel.setVisibility(View.GONE);
    mbtnDownLoad.setVisibility(View.GONE);
    // mVersion must already be set through show(version).
    mDownLoad = new AsyncDownLoad(mVersion.getUrl());
    mDownLoad.execute();
  }
  
  //获取开始点
  private int getStartPoint(String ranges) {
    // Takes the first run of digits, so "bytes 500-999/1000" gives 500 and a value with no digits
    // gives 0. A number too large for an int throws, and download catches the exception.
    Pattern p = Pattern.compile("[0-9]+");
    Matcher m = p.matcher(ranges);
    return m.find() ? Integer.valueOf(ranges.substring(m.start(), m.end())) : 0;
  }
  
  //安装apk
  protected void installApk(Context context, File file) {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
  
  //文件单位转换
  private static String getFileLength(long length) {
    // Sizes above 100 K are shown in M: 204800 bytes is 200 K and gives "0.2M", while 51200 bytes
    // gives "50.0K".
    float kleng = length / 1024f;
    if (kleng > 100) {
      return String.format("%.1fM", kleng / 1024);
    }
    return String.format("%.1fK", kleng);
  }
  private class AsyncDownLoad extends AsyncTask<String, Integer, File> {

    private long mLength = 0;
    private String mUrl;
    private File mFile;

    public AsyncDownLoad(String url) {
      mUrl = url;
      // The target file is fixed when the task is built.
      mFile = getFileName(url);
    }

    /**
     * 根据路径以及后缀生成文件
     * 
     * @param url
     */
    private File getFileName(String url) {
      String fileName = null;
      Matcher matcher = mPattern.matcher(url);
      if (matcher.find()) {
        fileName = matcher.group(1);
      }
      else
        fileName = String.valueOf(url.hashCode());
      // Uses the public Downloads folder, or the download cache folder when that is null. Taken
      // names get a counter suffix, so an existing app.apk leads to app-1.apk.
      File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      if (path == null) {
        path = Environment.getDownloadCacheDirectory();
      }
      File file = new File(path, fileName + ".apk");
      int i = 0;
      while (file.exists()) {
        file = new File(path, fileName + "-" + (++i) + ".apk");
      }
      return file;
    }

    @Override
    protected File doInBackground(String... params) {
      if (mFile == null) {
        // -2 makes onProgressUpdate show a toast and cancel the dialog.
        publishProgress(-2);
        return null;
      }
      return download();
    }

    private File download() {
      InputStream is = null;
      HttpURLConnection connection = null;
      RandomAccessFile output = null;
      // Remembers the file length before this attempt, so the catch block can tell whether any
      // bytes arrived.
      long done = mFile.length();
      try {
        long start = mFile.length();
        URL url = new URL(mUrl);
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(20 * 1000);
        // Asks the server for the bytes from the current file length onward.
        connection.setRequestProperty("Range", "bytes=" + start + "-");
        // mLength is worked out only on the first attempt: the reply's length plus the resume
        // offset gives the full size, and -3 shows it.
        if (mLength == 0) {
          mLength = connection.getContentLength();
          mLength += start;
          publishProgress(-3);
        }
        if (mLength > 0 && mFile.length() == mLength) {
          publishProgress(100);
          return mFile;
        }
        is = connection.getInputStream();
        String range = connection.getHeaderField("Content-Range");
        // a plain 200 reply, without Content-Range, sends the whole file
        start = range == null ? 0 : getStartPoint(range);
        output = new RandomAccessFile(mFile, "rw");
        // Writes from the offset the server confirmed, overwriting bytes from there on.
        output.seek(start);
        long len = start;
        int size;
        byte[] buf = new byte[1024];
        // Stops on cancel, at end of stream, or once len reaches mLength. Progress is len over
        // mLength: 512000 of 1024000 gives 50.
        while (!isCancelled() && (size = is.read(buf)) != -1) {
          output.write(buf, 0, size);
          len += size;
          if (len == mLength) {
            publishProgress(100);
            break;
          }
          publishProgress((int) (((float) len) / mLength * 100f));
        }
        return mFile;
      }
      catch (Exception e) {
        // A cancelled task returns null without reporting an error.
        if (isCancelled()) {
          return null;
        }
        // resume only while the last try got further; else report the failure
        if (mFile.length() > done)
          return download();
        publishProgress(-1);
        return null;
      }
      finally {
        // Closing errors are only printed, so they never change the result.
        try {
          if (is != null)
            is.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        try {
          if (output != null)
            output.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        if (connection != null)
          connection.disconnect();
      }
    }

    /**
     * Runs on the main thread, so it can change the views and start the installer.
     */
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      if (values[0] == -2) {
        Toast.makeText(getContext(), "sdcard当前不可用", Toast.LENGTH_SHORT).show();
        UpdaterUI.this.cancel();
      }
      else if (values[0] == -3) {
        mtxtLength.setText(getFileLength(mLength));
      }
      else if (values[0] == -1) {
        Toast.makeText(getContext(), "下载出错", Toast.LENGTH_SHORT).show();
        UpdaterUI.this.cancel();
      }
      else {
        mProgressBar.setProgress(values[0]);
        // Installs only when the file length matches the expected total. dismiss also runs
        // mCancelListener.
        if (values[0] == 100 && mFile.length() == mLength) {
          dismiss();
          installApk(getContext(), mFile);
        }
      }
    }
  }
}
