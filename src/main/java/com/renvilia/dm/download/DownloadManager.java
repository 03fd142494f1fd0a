package com.renvilia.dm.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renvilia.dm.download.listener.DownloadListener;
import com.renvilia.dm.download.task.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用下载管理：一次下载一个任务(其余等待)，文件存到 files/dm/任务号.apk，
 * 支持暂停(断点续传)、继续、取消；安装/卸载由 Volume 报来。事件在主线程交给各监听器。
 */
public class DownloadManager
{
    private static DownloadManager instance;

    private final Context context;

    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

    /**
     * Keyed by task id in insertion order; findByPackage returns the first match in that order.
     */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

    /**
     * Holds task ids asked to stop, plus "cancel:" + id markers so transfer can tell cancel from
     * pause.
     */
    private final Set<String> stopRequests = new HashSet<String>();

    /**
     * One worker thread: only one transfer runs at a time, later tasks wait in the queue.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context)
    {
        // Application context is kept so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public synchronized void addListener(DownloadListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void registerListener(DownloadListener listener)
    {
        addListener(listener);
    }

    public synchronized void release(DownloadListener listener)
    {
        listeners.remove(listener);
    }

    private interface Event
    {
        void fire(DownloadListener l, DownloadTask task);
    }

    /**
     * Callbacks always run on the main thread; the listener list is copied under the lock so a
     * listener may add or remove listeners during a callback.
     */
    private void notify(final DownloadTask task, final Event event)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                List<DownloadListener> copy;
                synchronized (DownloadManager.this)
                {
                    copy = new ArrayList<DownloadListener>(listeners);
                }
                for (DownloadListener l : copy)
                {
                    event.fire(l, task);
                }
            }
        });
    }

    /**
     * 开始下载一个任务；已在下载中的同一任务不重复加入。
     */
    public synchronized void download(final DownloadTask task)
    {
        // A known task without a file path is still waiting, running or paused and is ignored; a
        // finished task is replaced and downloaded again. Failed tasks were removed from the map
        // and start afresh.
        DownloadTask known = tasks.get(task.getTaskId());
        if (known != null && known.getFilePath() == null)
        {
            return;
        }
        tasks.put(task.getTaskId(), task);
        queue(task, false);
    }

    private void queue(final DownloadTask task, final boolean resumed)
    {
        // Clears an earlier pause so the queued transfer is not skipped at its first check.
        stopRequests.remove(task.getTaskId());
        notify(task, new Event()
        {
            public void fire(DownloadListener l, DownloadTask t)
            {
                if (resumed)
                {
                    l.onDownloadResume(t);
                }
                else
                {
                    l.onDownloadWaiting(t);
                }
            }
        });
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                transfer(task);
            }
        });
    }

    /**
     * Only sets a flag; the running transfer stops after its current chunk and keeps the partial
     * file for a later Range request.
     */
    public synchronized void pause(String taskId)
    {
        if (tasks.containsKey(taskId))
        {
            stopRequests.add(taskId);
        }
    }

    public synchronized void resume(String taskId)
    {
        DownloadTask task = tasks.get(taskId);
        // Finished tasks are not resumed.
        if (task != null && task.getFilePath() == null)
        {
            queue(task, true);
        }
    }

    public synchronized void cancel(String taskId)
    {
        DownloadTask task = tasks.remove(taskId);
        if (task != null)
        {
            // The cancel marker is added before the id so transfer, seeing the id, also finds the
            // marker and sends no pause event.
            stopRequests.add("cancel:" + taskId);
            stopRequests.add(taskId);
            // Deleting the partial file makes any later download of this task start from byte 0.
            new File(targetFile(task).getPath()).delete();
            notify(task, new Event()
            {
                public void fire(DownloadListener l, DownloadTask t)
                {
                    l.onDownloadCancel(t);
                }
            });
        }
    }

    private synchronized boolean stopRequested(DownloadTask task)
    {
        return stopRequests.contains(task.getTaskId());
    }

    File targetFile(DownloadTask task)
    {
        File dir = new File(context.getFilesDir(), "dm");
        dir.mkdirs();
        return new File(dir, task.getTaskId() + ".apk");
    }

    private void transfer(final DownloadTask task)
    {
        // Tasks paused or cancelled while waiting in the queue exit here without a start event.
        if (stopRequested(task))
        {
            return;
        }
        File file = targetFile(task);
        notify(task, new Event()
        {
            public void fire(DownloadListener l, DownloadTask t)
            {
                l.onDownloadStart(t);
            }
        });
        try
        {
            // Existing partial file length is the resume offset.
            long have = file.exists() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0)
            {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL)
            {
                throw new Exception("HTTP " + status);
            }
            // 206 means the server honoured Range; a 200 means it sent the whole file, so the file
            // is overwritten from byte 0.
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            if (!append)
            {
                have = 0;
            }
            long length = conn.getContentLength();
            // With 1000 bytes on disk and a 206 of length 4000, total is 5000; an unknown length
            // gives -1.
            long total = length < 0 ? -1 : have + length;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            byte[] buf = new byte[8192];
            long done = have;
            try
            {
                for (int n; (n = in.read(buf)) > 0;)
                {
                    out.write(buf, 0, n);
                    done += n;
                    task.setProgress(done, total);
                    notify(task, new Event()
                    {
                        public void fire(DownloadListener l, DownloadTask t)
                        {
                            l.onProgressChange(t);
                        }
                    });
                    // Checked after each chunk of up to 8192 bytes, so a stop takes effect within
                    // one chunk.
                    if (stopRequested(task))
                    {
                        if (!stopRequests.contains("cancel:" + task.getTaskId()))
                        {
                            notify(task, new Event()
                            {
                                public void fire(DownloadListener l, DownloadTask t)
                                {
                                    l.onDownloadPause(t);
                                }
                            });
                        }
                        return;
                    }
                }
            }
            finally
            {
                out.close();
                in.close();
                conn.disconnect();
            }
            // Total is set to the bytes actually received, which also fixes a -1 total from an
            // unknown length.
            task.setProgress(done, done);
            task.setFilePath(file.getPath());
            notify(task, new Event()
            {
                public void fire(DownloadListener l, DownloadTask t)
                {
                    l.onDownloadSuccess(t);
                }
            });
        }
        catch (Exception e)
        {
            // Failed tasks leave the map so download() accepts them again; the partial file stays,
            // so the next attempt sends a Range request.
            task.setFailReason(String.valueOf(e.getMessage()));
            synchronized (this)
            {
                tasks.remove(task.getTaskId());
            }
            notify(task, new Event()
            {
                public void fire(DownloadListener l, DownloadTask t)
                {
                    l.onDownloadFailed(t);
                }
            });
        }
    }

    private synchronized DownloadTask findByPackage(String packageName)
    {
        for (DownloadTask task : tasks.values())
        {
            // A null package name never matches.
            if (packageName != null && packageName.equals(task.getPackageName()))
            {
                return task;
            }
        }
        return null;
    }

    void onPackageAdded(String packageName)
    {
        DownloadTask task = findByPackage(packageName);
        if (task != null)
        {
            notify(task, new Event()
            {
                public void fire(DownloadListener l, DownloadTask t)
                {
                    l.onInstallSuccess(t);
                }
            });
        }
    }

    void onPackageRemoved(String packageName)
    {
        DownloadTask task = findByPackage(packageName);
        if (task != null)
        {
            synchronized (this)
            {
                tasks.remove(task.getTaskId());
            }
            notify(task, new Event()
            {
                public void fire(DownloadListener l, DownloadTask t)
                {
                    l.onUninstallSuccess(t);
                }
            });
        }
    }

    /**
     * 打开刚装好的应用。
     */
    public void launchAfterInstall(Context ctx, DownloadTask task)
    {
        // Null when the package is not installed or has no launcher activity; then nothing is
        // opened.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(task.getLaunchPackage());
        if (launch != null)
        {
            // Needed because ctx may not be an Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(launch);
        }
    }
}
