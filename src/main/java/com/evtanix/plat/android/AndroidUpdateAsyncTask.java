/*
 * Runs queued background jobs one at a time on a single AsyncTask worker and hands their results
 * to the UI thread. addUpdateTask appends a job and wakes the worker. doInBackground takes the
 * oldest job, skips it if cancelled, and calls its doInBackground, which reports through publish.
 * onProgressUpdate then runs on the UI thread and, once the callback returns true, marks the job
 * finished and wakes the worker for the next one. getInstance restarts the singleton after its
 * loop ends, and onDestroy empties the queue and wakes the worker so the loop exits.
 */
package com.evtanix.plat.android;

import android.os.AsyncTask;

import com.evtanix.middleware.data.StuffBaseStruct;

import java.util.Vector;

/**
 * 前端UI UpateAsyncTask
 */
public class AndroidUpdateAsyncTask extends AsyncTask<Void, Object, Void>
{

    public static class UpdateAsyncStruct
    {
        private StuffBaseStruct struct;

        private boolean isKlineIncrementData;// 是否是k线增量数据

        private UpdateAsyncInterface uai;

        public UpdateAsyncStruct(StuffBaseStruct struct, UpdateAsyncInterface ui, boolean isKLIncData)
        {
            this.struct = struct;
            uai = ui;
            isKlineIncrementData = isKLIncData;
        }
    }

    private static AndroidUpdateAsyncTask instance;

    private Vector<UpdateAsyncStruct> queue;// 队列存接口

    private UpdateAsyncStruct currentUpdateStruct;

    /**
     * Cleared when a job is taken and set again when its UI update completes, when a cancelled job
     * is skipped, or when its doInBackground throws; the worker waits while it is false.
     */
    private volatile boolean isCurrentFinished = true;// 是否线程执行完毕

    private AndroidUpdateAsyncTask()
    {
        queue = new Vector<UpdateAsyncStruct>();
    }

    /**
     * 销毁AndroidUpdateAsyncTask实例
     */
    public static void onDestroy()
    {
        if (instance != null)
        {
            instance.queue.removeAllElements();
            instance.notifyLock();
        }
        instance = null;
    }

    /**
     * 得到单例AndroidUpdateAsyncTask实例
     * 
     * @return 单例实例
     */
    public static AndroidUpdateAsyncTask getInstance()
    {
        // A task that has left its loop reaches FINISHED and cannot be executed again, so a fresh
        // instance is created and started.
        if (instance == null || instance.getStatus() == AsyncTask.Status.FINISHED)
        {
            instance = new AndroidUpdateAsyncTask();
            instance.execute();
        }
        return instance;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        while (true)
        {
            synchronized (queue)
            {
                // A single wait rather than a loop: after any notify the worker goes on, and with
                // an empty queue it leaves the loop below.
                if (queue != null && queue.isEmpty() || !isCurrentFinished)
                {// 无执行任务时将进程挂起
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            if (queue == null || queue.isEmpty())
            {// 队列没实例化 或者队列为空
                break;
            }

            isCurrentFinished = false;
            currentUpdateStruct = queue.remove(0); // 拿队列的第一个结构体
            StuffBaseStruct baseStruct = currentUpdateStruct.struct;

            UpdateAsyncInterface ui = currentUpdateStruct.uai;
            boolean isKLIncData = currentUpdateStruct.isKlineIncrementData;
            // A cancelled job is dropped without running, and the finished flag is restored so the
            // next job can start.
            if (ui.isCancel())
            {
                // 如果cancel标志设置为true,那么消耗掉一次doInBack的执行
                currentUpdateStruct = null;
                isCurrentFinished = true;
                continue;
            }
            try
            {// 执行后台线程
                ui.doInBackground(baseStruct, this, isKLIncData);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                isCurrentFinished = true;// job run unformal ,so default job finished
            }
        }
        return null;
    }

    /**
     * 唤醒等待的线程
     */
    private void notifyLock()
    {
        synchronized (queue)
        {
            queue.notify();
        }
    }

    /**
     * 开放publish出来给外层
     */
    public void publish(Object... values)
    {
        publishProgress(values);

    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        if (currentUpdateStruct != null)
        {
            // Returning false keeps the job current, so later publish calls still reach the same
            // callback.
            boolean flag = currentUpdateStruct.uai.onProgressUpdate(values);
            if (!flag)
            {
                // 还有后续更新,当前任务未完成
                return;
            }
            // 将当前更新结构清空
            currentUpdateStruct = null;
        }
        isCurrentFinished = true;
        // Wakes the worker only if something is queued; otherwise addUpdateTask does it when the
        // next job arrives.
        if (!queue.isEmpty())
        {// 队内有新任务 进程唤醒
            notifyLock();
        }

    }

    /**
     * 背景线程任务添加
     * 
     * @param updateStruct 需要被更新的数据结构
     */
    public void addUpdateTask(UpdateAsyncStruct updateStruct)
    {
        if (updateStruct != null)
        {
            queue.add(updateStruct);
            if (isCurrentFinished)
            {// 无任务正在执行时将线程唤醒
                notifyLock();
            }

        }
    }

    /**
     * 接口
     */
    public interface UpdateAsyncInterface
    {
        /**
         * 背景线程方法 isKlineIncrementData是否是增量K线数据
         * 
         * @param data
         * @param publicer
         * @param isKlineIncrementData
         */
        void doInBackground(StuffBaseStruct data, AndroidUpdateAsyncTask publicer, boolean isKlineIncrementData);

        /**
         * 标志位，可以取消下面的 onProgressUpdate过程,怎么使用由开发人员决定
         * 
         * @return true为 取消
         */
        boolean isCancel();

        /**
         * 背景线程执行完后的ui线程执行方法
         * 
         * @param values
         * @return true为这次更新操作完成,不会再有后续更新; false 会有进一步操作
         */

        boolean onProgressUpdate(Object... values);

    }

}
