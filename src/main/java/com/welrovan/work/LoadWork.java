/*
 * Runs one of four install chains as background work, picked by ConfigLauncher.installMode: 1
 * fetches and unpacks a cache archive, 2 fetches a client APK, 3 re-downloads flagged files and 4
 * replaces a settings file. Each chain method takes a step index, stores it in the shared stage
 * field and does that step's work. The download-complete callback or the end of unpacking calls
 * the same method again with stage + 1. The last step only posts a boolean to the work's progress
 * Data for the observer to act on. doWork stays blocked until ConfigLauncher.stepFinished is set,
 * so the chain can run on callbacks and helper threads.
 */
package com.welrovan.work;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.archive.SevenZipCommands;

import androidx.core.app.NotificationCompat;

import com.hzy.libp7zip.P7ZipApi;
import com.welrovan.config.ConfigLauncher;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.text.DecimalFormat;

public class LoadWork extends Worker {
    /**
     * Kept for notification, file-path and system-service calls made after construction, including
     * from callbacks.
     */
    public Context context;
    public NotificationManager notificationManager = null;
    public NotificationCompat.Builder notificationBuilder;
    public Intent launchIntent;
    public PendingIntent pendingIntent;
    /**
     * Index of the step the active chain is on. Callbacks read it to call the next step, so it
     * must hold the step that started the running download or unpack.
     */
    public int stage = 0;
    /**
     * Id of the latest FileDownloader task, which onStopped pauses. The error retry overwrites it
     * with the id of the new task.
     */
    public int downloadId = 0;
    public LoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }
    /**
     * Work only starts when ConfigLauncher.stepRunning is set; otherwise it reports success at
     * once. An installMode outside 1 to 4 starts nothing but still waits for stepFinished.
     */
    @Override
    public ListenableWorker.Result doWork() {

        if(ConfigLauncher.stepRunning) {
            // Both are reset because a worker may run a new chain from step 0.
            stage = 0;
            downloadId = 0;
            setProgressAsync(new Data.Builder()
                    .putString("message", "Подготовка к загрузке...")
                    .build());
            if (ConfigLauncher.installMode == 1) {
                if(!isStopped())
                prepareCache(stage);
            } else if (ConfigLauncher.installMode == 2) {
                if(!isStopped())
                prepareClient(stage);
            }
            else if(ConfigLauncher.installMode == 3)
            {
                if(!isStopped())
                    repairFiles(stage);
            }
            else if(ConfigLauncher.installMode == 4)
            {
                if(!isStopped())
                    downloadSettings(stage);
            }
            // Keep the worker alive until the finish flag is raised
            while (!ConfigLauncher.stepFinished) {

            }
        }

        return ListenableWorker.Result.success();
    }

    /**
     * Step 0 deletes the old samp_settings.ini and downloads ConfigLauncher.urlConfig in its
     * place; step 1, reached from the download callback, posts call_settings_client.
     */
    public final void downloadSettings(int act)
    {
        stage = act;

        if(stage == 0)
        {
            String url = ConfigLauncher.urlConfig;
            String dest = Environment.getExternalStorageDirectory()+"/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini";
            // The old copy is deleted first, so the file present afterwards comes from this
            // download.
            new File(dest).delete();
            if(!isStopped())
            downloadFile(url,dest,"Загрузка samp_settings.ini...");
        }
        else if(stage == 1)
        {
            if(!isStopped())
            setProgressAsync(new Data.Builder().putBoolean("call_settings_client",true).build());
        }

    }
    /**
     * Walks the parallel arrays fileFlags, relativePaths, fullPaths and fileNames by index, so the
     * other three must be at least as long as fileFlags. With flags {false, true}, step 0 recurses
     * straight to step 1, step 1 downloads, its completion calls step 2, and 2 >= length posts
     * install_call_finish_repair.
     */
    public final void repairFiles(int act)
    {
        stage = act;

        if(stage < ConfigLauncher.fileFlags.length)
        {
            if(ConfigLauncher.fileFlags[stage])
            {
                // The flagged file is written to its relative path under the game's data folder on
                // external storage, overwriting the copy there.
                String dest = Environment.getExternalStorageDirectory()+"/Android/data/com.rockstargames.samp/"+ConfigLauncher.relativePaths[stage];

                if(!isStopped())
                downloadFile(ConfigLauncher.fullPaths[stage],dest,"Обновление файла "+ConfigLauncher.fileNames[stage]);
            }
            else
            {
                if(!isStopped())
                repairFiles(stage+1);
            }
        }
        else
        {
            if(!isStopped())
            setProgressAsync(new Data.Builder().putBoolean("install_call_finish_repair",true).build());
        }
    }

    /**
     * Step 0 downloads ConfigLauncher.urlHost + archiveName to cache.7z in the app's downloads
     * folder; step 1 extracts it into the game's data folder; step 2 posts install_call_game
     * together with progress_unzip.
     */
    public final void prepareCache(int act)
    {
        stage = act;
        if(stage == 0)
        {
            String url = ConfigLauncher.urlHost+ ConfigLauncher.archiveName;
            String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ "/cache.7z";
            if(!isStopped())
            downloadFile(url,path,"Загрузка кэша...");
        }
        else if(stage == 1)
        {
            if(!isStopped())
            unpackArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ "/cache.7z", Environment.getExternalStorageDirectory()+"/Android/data/com.rockstargames.samp/","Распаковка кэша...","cache.7z");
        }
        else if(stage == 2)
        {
            if(!isStopped())
            setProgressAsync(new Data.Builder()
                    .putBoolean("install_call_game",true)
                    .putBoolean("progress_unzip",true)
                    .build());
        }
    }
    /**
     * Step 0 downloads the APK at urlHost + apkPath to game.apk; step 1 posts
     * install_call_launcher, leaving installation to the observer.
     */
    public final void prepareClient(int act)
    {
        stage = act;
        if(stage == 0)
        {
            String url = ConfigLauncher.urlHost+ ConfigLauncher.apkPath;
            String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ "/game.apk";
            if(!isStopped())
            downloadFile(url,path,"Загрузка клиента...");
        }
        else if(stage == 1)
        {
            if(!isStopped())
            setProgressAsync(new Data.Builder().putBoolean("install_call_launcher",true).build());
        }

    }

    /**
     * Picks the first unit, largest first, that the size reaches. For 1536 that is KB, giving 1536
     * / 1024 = 1.5, shown as "1.5 KB". Sizes below 1 throw, so callers must pass positive values.
     */
    public static String formatFileSize(long fileSize)
    {
        long[]  unitSizes = new long[]{1099511627776L,1073741824,1048576,1024,1};
        String []  unitNames = new String[]{"TB","GB","MB","KB","B"};
        if (fileSize < 1)
            throw new IllegalArgumentException("Invalid file size: " + fileSize);
        String result = null;
        // Since fileSize is at least 1 and the last unit is 1, some unit always matches and the
        // result is never null.
        for (int i = 0; i < 5; i++)
        {
            if (fileSize>=unitSizes[i])
            {
                result = formatSizeUnit(fileSize, unitSizes[i], unitNames[i]);
                break;
            }
        }
        return result;
    }
    public static String formatSizeUnit(long fileSize, long unit, String unitString)
    {
        double result = fileSize;
        if (unit > 1)
            result  /= unit;

        // The pattern keeps at most one decimal and groups thousands; separators follow the
        // default locale.
        return new DecimalFormat("#,##0.#").format(result)+ " "+ unitString;
    }

    /**
     * Builds a task whose listener drives the chain. The url, path and message are kept by the
     * listener so that a retry can rebuild the same task.
     */
    public final BaseDownloadTask createDownload(String url, String path, String message)
    {

        BaseDownloadTask download = FileDownloader.getImpl().create(url);
        // false marks the path as the target file, not a directory.
        download.setPath(path,false);
        download.setCallbackProgressTimes(300);
        download.setMinIntervalUpdateSpeed(400);
        // Asks the server for an uncompressed body.
        download.addHeader("Accept-Encoding","identity");
        download.setListener(new FileDownloadSampleListener(){
            @Override
            public void completed(BaseDownloadTask task)
            {
                super.completed(task);

                // The callback calls the mode's method with stage + 1 and never returns to doWork;
                // that method then starts the next download, extraction or final flag.
                if(ConfigLauncher.installMode==1)
                {
                    if(!LoadWork.this.isStopped())
                    {
                        prepareCache(stage + 1);
                    }
                }
                else if(ConfigLauncher.installMode==2)
                {
                    if(!LoadWork.this.isStopped())
                    {
                        prepareClient(stage + 1);
                    }
                }
                else if(ConfigLauncher.installMode==3)
                {
                    if(!LoadWork.this.isStopped())
                        repairFiles(stage + 1);
                }
                else if(ConfigLauncher.installMode==4)
                {
                    if(!LoadWork.this.isStopped())
                        downloadSettings(stage + 1);
                }

            }
            public void connected(BaseDownloadTask task, String text, boolean flag, int soFarBytes, int totalBytes)
            {
                super.connected(task, text, flag, soFarBytes, totalBytes);
            }
            // The retry builds a new task with the same listener logic, so later completion or
            // progress events come from that task.
            public void error(BaseDownloadTask task, Throwable error)
            {
                super.error(task, error);

                // A failed download starts again after 3 s, while the work still runs.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if(!LoadWork.this.isStopped())
                        downloadId = createDownload(url,path,message).start();
                }, 3000);

            }

            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
            {
                super.paused(task, soFarBytes, totalBytes);
            }
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes)
            {
                super.pending(task, soFarBytes, totalBytes);
            }
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
            {
                super.progress(task, soFarBytes, totalBytes);
                // Skips events with no known size; this also keeps formatFileSize from getting 0.
                if(soFarBytes>0&&totalBytes>0)
                {
                    double downloaded = soFarBytes;
                    double total = totalBytes;
                    // Worked example: 2,500,000 of 10,000,000 bytes gives 25, and megabyte becomes
                    // "2.4 MB из 9.5 MB".
                    int progress = (int)((downloaded/total)* 100);
                    LoadWork.this.setForegroundAsync(showProgressNotification(progress));
                    LoadWork.this.setProgressAsync(new Data.Builder().putInt("progress",progress).putString("message",message)
                            .putString("megabyte",formatFileSize(soFarBytes)+" из "+formatFileSize(totalBytes)).build());
                }
            }

            public void warn(BaseDownloadTask task)
            {
                super.warn(task);
            }
        });
        return download;
    }

    /**
     * Depends on notificationBuilder set by showNotification, which downloadFile calls before
     * starting a task. The fixed id 1002 makes each update replace the same notification and marks
     * it as the foreground one.
     */
    public final ForegroundInfo showProgressNotification(int progress) {
        notificationBuilder.setProgress(100, progress, false);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(1002,notification);
        return new ForegroundInfo(1002, notification);
    }

    /**
     * Pauses the current task and then every task, so a retry that replaced downloadId is stopped
     * too. Setting stepFinished ends the wait loop in doWork.
     */
    @Override
    public void onStopped()
    {
        super.onStopped();
        FileDownloader.getImpl().pause(downloadId);
        FileDownloader.getImpl().pauseAll();
        ConfigLauncher.stepFinished = true;
        ConfigLauncher.stepRunning = false;
    }
    /**
     * Rebuilds the shared builder with the given title and posts it under id 1002. Later progress
     * updates reuse this builder.
     */
    public void showNotification(String message)
    {
        if(notificationManager == null) notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel is created only once and reused on later calls.
            if(notificationManager.getNotificationChannel("my_package_channel_1") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(false);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context,"my_package_channel_1");
            launchIntent = new Intent(context, getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            notificationBuilder.setContentTitle(message);
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            notificationBuilder.setVibrate(new long[]{ 0L });
            notificationBuilder.setContentText("");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setTicker(message);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setOnlyAlertOnce(true);
        } else {

            // Channels do not exist before Android O, so this branch sets a high priority on the
            // notification itself.
            notificationBuilder = new NotificationCompat.Builder(context);
            launchIntent = new Intent(context, getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            notificationBuilder.setContentTitle(message);
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            notificationBuilder.setVibrate(new long[]{ 0L });
            notificationBuilder.setContentText("");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setTicker(message);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        Notification notification = notificationBuilder.build();
        notificationManager.notify(1002,notification);
    }
    /**
     * The notification must be shown first, because progress callbacks update the builder it
     * creates.
     */
    public void downloadFile(String url, String path, String message)
    {
        showNotification(message);
        if(!isStopped())
        downloadId = createDownload(url,path,message).start();
    }

    /**
     * Marks the progress as unzip at 0 percent, then runs 7-Zip extraction on a new thread so the
     * caller returns at once. zip is not read here.
     */
    public final void unpackArchive(final String zipPath,String unzipAtLocation,String message,String zip) {
        setProgressAsync(new Data.Builder().putInt("progress",0).putString("message",message).putBoolean("progress_unzip",true).build());
        showNotification(message);

        new Thread(){
            public void run()
            {
                P7ZipApi.executeCommand(SevenZipCommands.buildExtractCommand(zipPath,unzipAtLocation));
                // After the extract command returns, the thread moves the mode's chain to stage +
                // 1, as a completed download does.
                if(ConfigLauncher.installMode == 1)
                {
                    if(!isStopped())
                    prepareCache(stage + 1);
                }
                else if(ConfigLauncher.installMode == 2)
                {
                    if(!isStopped())
                    prepareClient(stage + 1);
                }
                else if(ConfigLauncher.installMode == 3)
                {
                    if(!isStopped())
                        repairFiles(stage + 1);
                }
                else if(ConfigLauncher.installMode == 4)
                {
                    if(!isStopped())
                        downloadSettings(stage + 1);
                }
            }
        }.start();
    }


}
