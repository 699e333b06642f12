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

import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.archive.SevenZipCommands;

import c.h.e.g_2;

import com.hzy.libp7zip.P7ZipApi;
import com.welrovan.config.ConfigLauncher;

import d.d.a.a;
import d.d.a.m_2;
import d.d.a.r;

import java.text.DecimalFormat;

public class LoadWork extends Worker {
    public Context context;
    public NotificationManager notificationManager = null;
    public g_2.e_2 notificationBuilder;
    public Intent launchIntent;
    public PendingIntent pendingIntent;
    public int stage = 0;
    public int downloadId = 0;
    public LoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }
    @Override
    public ListenableWorker.Result doWork() {

        if(ConfigLauncher.workActive) {
            stage = 0;
            downloadId = 0;
            setProgressAsync(new Data.Builder()
                    .putString("message", "Подготовка к загрузке...")
                    .build());
            if (ConfigLauncher.taskType == 1) {
                if(!isStopped())
                prepareCache(stage);
            } else if (ConfigLauncher.taskType == 2) {
                if(!isStopped())
                prepareClient(stage);
            }
            else if(ConfigLauncher.taskType == 3)
            {
                if(!isStopped())
                    repairFiles(stage);
            }
            else if(ConfigLauncher.taskType == 4)
            {
                if(!isStopped())
                    downloadSettings(stage);
            }
            // Keep the worker alive until the finish flag is raised
            while (!ConfigLauncher.workFinished) {

            }
        }

        return ListenableWorker.Result.success();
    }

    public final void downloadSettings(int act)
    {
        stage = act;

        if(stage == 0)
        {
            String url = ConfigLauncher.settingsUrl;
            String dest = Environment.getExternalStorageDirectory()+"/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini";
            if(!isStopped())
            downloadFile(url,dest,"Загрузка samp_settings.ini...");
        }
        else if(stage == 1)
        {
            if(!isStopped())
            setProgressAsync(new Data.Builder().putBoolean("call_settings_client",true).build());
        }

    }
    public final void repairFiles(int act)
    {
        stage = act;

        if(stage < ConfigLauncher.repairRequired.length)
        {
            if(ConfigLauncher.repairRequired[stage])
            {
                String dest = Environment.getExternalStorageDirectory()+"/Android/data/com.rockstargames.samp/"+ConfigLauncher.repairPaths[stage];

                if(!isStopped())
                downloadFile(ConfigLauncher.repairUrls[stage],dest,"Обновление файла "+ConfigLauncher.repairNames[stage]);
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

    public final void prepareCache(int act)
    {
        stage = act;
        if(stage == 0)
        {
            String url = ConfigLauncher.serverUrl+ ConfigLauncher.cacheArchive;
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
    public final void prepareClient(int act)
    {
        stage = act;
        if(stage == 0)
        {
            String url = ConfigLauncher.serverUrl+ ConfigLauncher.clientApk;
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

    public static String formatFileSize(long fileSize)
    {
        long[]  l = new long[]{1099511627776L,1073741824,1048576,1024,1};
        String []  s = new String[]{"TB","GB","MB","KB","B"};
        if (fileSize < 1)
            throw new IllegalArgumentException("Invalid file size: " + fileSize);
        String result = null;
        for (int i = 0; i < 5; i++)
        {
            double f = fileSize;
            if (f>=l[i])
            {
                result = formatSizeUnit(fileSize, l[i], s[i]);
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

        return new DecimalFormat("#,##0.#").format(result)+ " "+ unitString;
    }

    public final a createDownload(String url, String path, String message)
    {

        a download = r.d().c(url);
        download.s(path,false);
        download.M(300);
        download.j(400);
        download.d("Accept-Encoding","identity");
        download.U(new m_2(){
            @Override
            public void b(a task)
            {
                super.b(task);

                if(ConfigLauncher.taskType==1)
                {
                    if(!LoadWork.this.isStopped())
                    {
                        prepareCache(stage + 1);
                    }
                }
                else if(ConfigLauncher.taskType==2)
                {
                    if(!LoadWork.this.isStopped())
                    {
                        prepareClient(stage + 1);
                    }
                }
                else if(ConfigLauncher.taskType==3)
                {
                    if(!LoadWork.this.isStopped())
                        repairFiles(stage + 1);
                }
                else if(ConfigLauncher.taskType==4)
                {
                    if(!LoadWork.this.isStopped())
                        downloadSettings(stage + 1);
                }

            }
            public void c(a task, String text, boolean flag, int soFarBytes, int totalBytes)
            {
                super.c(task, text, flag, soFarBytes, totalBytes);
            }
            public void d(a task, Throwable error)
            {
                super.d(task, error);

                downloadId = createDownload(url,path,message).start();

            }

            public void f(a task, int soFarBytes, int totalBytes)
            {
                super.f(task, soFarBytes, totalBytes);
            }
            public void g(a task, int soFarBytes, int totalBytes)
            {
                super.g(task, soFarBytes, totalBytes);
            }
            public void h(a task, int soFarBytes, int totalBytes)
            {
                super.h(task, soFarBytes, totalBytes);
                if(soFarBytes>0&&totalBytes>0)
                {
                    double fuck = soFarBytes;
                    double fuck2 = totalBytes;
                    int progress = (int)((fuck/fuck2)* 100);
                    LoadWork.this.setForegroundAsync(showProgressNotification(progress));
                    LoadWork.this.setProgressAsync(new Data.Builder().putInt("progress",progress).putString("message",message)
                            .putString("megabyte",formatFileSize(soFarBytes)+" из "+formatFileSize(totalBytes)).build());
                }
            }

            public void k(a task)
            {
                super.k(task);
            }
        });
        return download;
    }

    public final ForegroundInfo showProgressNotification(int progress) {
        notificationBuilder.v(100, progress, false);
        Notification notification = notificationBuilder.b();
        notificationManager.notify(1002,notification);
        return null;
    }

    @Override
    public void onStopped()
    {
        super.onStopped();
        r.d().h(downloadId);
        r.d().i();
        ConfigLauncher.workFinished = true;
        ConfigLauncher.workActive = false;
    }
    public void showNotification(String message)
    {
        if(notificationManager == null) notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if(notificationManager.getNotificationChannel("my_package_channel_1") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(false);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new g_2.e_2(context,"my_package_channel_1");
            launchIntent = new Intent(context, getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            notificationBuilder.k(message);
            notificationBuilder.x(android.R.drawable.stat_sys_download);
            notificationBuilder.B(new long[]{ 0L });
            notificationBuilder.j("");
            notificationBuilder.f(true);
            notificationBuilder.i(pendingIntent);
            notificationBuilder.A(message);
            notificationBuilder.t(true);
            notificationBuilder.s(true);
        } else {

            notificationBuilder = new g_2.e_2(context);
            launchIntent = new Intent(context, getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            notificationBuilder.k(message);
            notificationBuilder.x(android.R.drawable.stat_sys_download);
            notificationBuilder.B(new long[]{ 0L });
            notificationBuilder.j("");
            notificationBuilder.f(true);
            notificationBuilder.i(pendingIntent);
            notificationBuilder.A(message);
            notificationBuilder.t(true);
            notificationBuilder.s(true);
            notificationBuilder.u(1);
        }

        Notification notification = notificationBuilder.b();
        notificationManager.notify(1002,notification);
    }
    public void downloadFile(String url, String path, String message)
    {
        showNotification(message);
        if(!isStopped())
        downloadId = createDownload(url,path,message).start();
    }

    public final void unpackArchive(final String zipPath,String unzipAtLocation,String message,String zip) {
        setProgressAsync(new Data.Builder().putInt("progress",0).putString("message",message).putBoolean("progress_unzip",true).build());
        showNotification(message);

        new Thread(){
            public void run()
            {
                P7ZipApi.executeCommand(SevenZipCommands.buildExtractCommand(zipPath,unzipAtLocation));
                if(ConfigLauncher.taskType == 1)
                {
                    if(!isStopped())
                    prepareCache(stage + 1);
                }
                else if(ConfigLauncher.taskType == 2)
                {
                    if(!isStopped())
                    prepareClient(stage + 1);
                }
                else if(ConfigLauncher.taskType == 3)
                {
                    if(!isStopped())
                        repairFiles(stage + 1);
                }
                else if(ConfigLauncher.taskType == 4)
                {
                    if(!isStopped())
                        downloadSettings(stage + 1);
                }
            }
        }.start();
    }


}
