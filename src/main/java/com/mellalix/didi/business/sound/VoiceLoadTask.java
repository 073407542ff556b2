/*
 * Downloads a voice recording off the UI thread, caches it on external storage, then measures its
 * length and shows it in a text view. doInBackground returns the cached file path when one exists
 * for the URL, and otherwise fetches the bytes over HTTP and writes them into the cache.
 * onPostExecute then opens that path with a temporary MediaPlayer to read the duration. The URL is
 * kept in a field between the two phases, and the formatted duration can be read afterwards
 * through getDuration.
 */
package com.mellalix.didi.business.sound;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.network.HttpUtil;
import com.mellalix.didi.business.xmpp.CycleLoading;
import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 语音获取异步加载Task
 * 1.缓存语音文件
 * 2.加载录音文件，计算时长
 */
public class VoiceLoadTask extends AsyncTask<String, Integer, String>
{
    private View targetView;
    
    /**
     * Cache folder shared by all tasks and fixed when the class loads; the files in it are named
     * from the last two URL path segments.
     */
    private static final String cacheDir = XmppFileHelper.getSDCardPath() + File.separator + "hengtu/VoiceCache/";
    
    private String url;
    
    // 录音时长
    private String duration = "";
    
    /**
     * The progress view only receives its four animation frames here and is not kept; the cache
     * folder is created before any download so later writes have a parent directory.
     */
    public VoiceLoadTask(View targetView, CycleLoading progressbar, Resources res)
    {
        this.targetView = targetView;
        progressbar.setFrames(new Drawable[] {res.getDrawable(R.drawable.requirement_voice_1),
                res.getDrawable(R.drawable.requirement_voice_2),
                res.getDrawable(R.drawable.requirement_voice_3),
                res.getDrawable(R.drawable.requirement_voice_4)});
        
        File cache = new File(cacheDir);
        if (!cache.exists())
        {
            cache.mkdirs();
        }
    }
    
    @Override
    protected String doInBackground(String... params)
    {
        return loadVoice(params);
    }
    
    /**
     * 获取录音，已缓存时直接返回缓存路径，否则下载后写入缓存
     */
    protected String loadVoice(String... params)
    {
        // Only the first parameter is used, and it is stored because showDuration later tests it.
        this.url = params[0];
        String cacheFile = null;
        // Without storage, null is returned and neither the cache lookup nor the download happens.
        if (XmppFileHelper.getSDCardPath() == null)
        {
            return cacheFile;
        }
        // For a URL not starting with "http", isCached is false and getCachePath gives "", so
        // opening the output stream throws, the catch prints it and null is returned.
        if (isCached(url))
        {
            cacheFile = getCachePath(url);
        }
        else
        {
            try
            {
                byte[] debytes = HttpUtil.httpGet(url);
                
                File file = new File(getCachePath(params[0]));
                FileOutputStream fos = new FileOutputStream(file);
                // written stays false if write or flush throws, so the inner finally deletes the
                // partial file even after close; the exception still reaches the outer catch.
                boolean written = false;
                try
                {
                    fos.write(debytes);
                    fos.flush();
                    written = true;
                }
                finally
                {
                    try
                    {
                        fos.close();
                    }
                    finally
                    {
                        if (!written)
                        {
                            file.delete();
                        }
                    }
                }
                // Reached only after a complete write; any exception on the way leaves cacheFile
                // null.
                cacheFile = getCachePath(url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return cacheFile;
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    @Override
    protected void onProgressUpdate(Integer... values)
    {
        updateProgress(values);
    }
    
    /**
     * Only forwards to AsyncTask's default onProgressUpdate.
     */
    protected void updateProgress(Integer... values)
    {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result)
    {
        showDuration(result);
    }
    
    protected void showDuration(String result)
    {
        super.onPostExecute(result);
        // url is set at the start of loadVoice, so this passes even when the download failed and
        // result is null; targetView must be a TextView because the cast sits outside the try.
        if (url != null)
        {
            
            // 更新时长
            TextView textview = (TextView)targetView;
            
            MediaPlayer mediaPlayer = new MediaPlayer();
            try
            {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(result);
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                // Milliseconds are rounded to whole seconds: 7499 gives 7, shown as 00:07; 75000
                // gives 75, shown as 01:15.
                int time = Math.round((float)duration / 1000);
                this.duration = String.format("%02d:%02d", time / 60, time % 60);
                textview.setText("听听TA的需求(" + this.duration + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // String.format("00:0%d", 0) yields "00:00", the same shape as the success text.
                textview.setText("听听TA的需求(" + String.format("00:0%d", 0) + ")");
            }
            finally
            {
                // Release runs on both success and failure, so the temporary player never outlives
                // this call.
                mediaPlayer.release();
            }
        }
    }
    
    /**
     * True only when storage is present, the URL starts with "http" and a file already exists at
     * the derived cache path.
     */
    private boolean isCached(String url)
    {
        boolean cached = false;
        if (XmppFileHelper.getSDCardPath() != null && url != null && url.startsWith("http"))
        {
            String cachePath = cacheDir + cacheFileName(url);
            cached = new File(cachePath).exists();
        }
        return cached;
    }
    
    private String cacheFileName(String url)
    {
        String[] urls = url.split("/");
        return urls[urls.length - 2] + urls[urls.length - 1] + ".cach";
    }

    /**
     * Returns the absolute cache path, or an empty string when storage is missing or the URL is
     * null or does not start with "http".
     */
    public String getCachePath(String url)
    {
        String path = "";
        if (XmppFileHelper.getSDCardPath() != null && url != null && url.startsWith("http"))
        {
            String cachePath = cacheDir + cacheFileName(url);
            path = new File(cachePath).getAbsolutePath();
        }
        return path;
    }
    
    /**
     * Empty until showDuration succeeds, then mm:ss such as "01:15".
     */
    public String getDuration()
    {
        return duration;
    }
}
