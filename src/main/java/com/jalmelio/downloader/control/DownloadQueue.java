/*
 * Tracks download tasks across three shared lists held as static fields of DownloadService:
 * downloading, pending and paused. It decides when a new download may start, with at most three
 * running at once, and picks the next pending task by priority. Lookups match tasks on the id of
 * their FileEntity. Moving a task always goes in two steps, add to the target list and then remove
 * from the source, and nothing here synchronizes access to the shared lists. A single instance
 * comes from getInstance, and getNextDownTask reads that static instance, so getInstance must have
 * run before it is called.
 */
package com.jalmelio.downloader.control;

import android.text.TextUtils;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.entity.DownTask;
import com.jalmelio.downloader.entity.Priority;
import com.jalmelio.downloader.util.LogUtils;

import java.util.ArrayList;

import static com.jalmelio.downloader.DownloadService.mDownloadingQuques;
import static com.jalmelio.downloader.DownloadService.mPausedQuques;
import static com.jalmelio.downloader.DownloadService.mPendingQuques;

public class DownloadQueue {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile DownloadQueue instance;

    /**
     * The first null check avoids locking once the instance exists; the second stops two threads
     * that both saw null from each creating one.
     */
    public static DownloadQueue getInstance() {
        if (instance == null) {
            synchronized (DownloadQueue.class) {
                if (instance == null) {
                    instance = new DownloadQueue();
                }
            }
        }
        return instance;
    }

    /**
     * 是否可以下载
     */
    public boolean canDownload() {
        // A null downloading list counts as free room; otherwise a new download is allowed only
        // while fewer than three are running, so with sizes 0, 1 or 2 it returns true and with 3
        // it returns false.
        return (mDownloadingQuques == null || mDownloadingQuques.size() < 3);
    }

    /**
     * 下载中、等待和暂停队列是否全部为空
     */
    public boolean remainDownTask() {
        // True only when all three lists are empty, so a true result means no task is left
        // anywhere; it dereferences every list, so all three must be non-null.
        boolean isEmpty = (mDownloadingQuques.size() == 0 && mPendingQuques.size
                () == 0 && mPausedQuques.size() == 0);
        return isEmpty;
    }

    /**
     * 检查该task是否在mDownloadingQuques中
     */
    public DownTask isTaskDownloading(String id) {
        // Linear scan that returns the first task whose entity id equals the given id, or null;
        // unlike isTaskExist it does not skip null tasks or entities.
        int len = mDownloadingQuques.size();
        for (int i = 0; i < len; i++) {
             DownTask task = mDownloadingQuques.get(i);
            FileEntity entity = task.getEntity();

            if (entity.id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    /**
     * 检查该task是否在mPendingQuques中
     */
    public DownTask isTaskPending(String id) {
        int len = mPendingQuques.size();
        for (int i = 0; i < len; i++) {
            DownTask task = mPendingQuques.get(i);
            FileEntity entity = task.getEntity();

            if (entity.id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    /**
     * 检查该task是否存在下载队列中
     */
    public DownTask isTaskExist(String id) {
        LogUtils.e("isTaskExist:" + id);

        // Lists are searched in a fixed order (pending, then paused, then downloading), so if one
        // id sits in several lists the pending copy wins; null lists, null tasks and null entities
        // are skipped.
        if (mPendingQuques != null && mPendingQuques.size() > 0) {
            for (int i = 0; i < mPendingQuques.size(); i++) {
                DownTask task = mPendingQuques.get(i);
                if (task == null) {
                    continue;
                }
                FileEntity entity = task.getEntity();

                if (entity != null && entity.id.equals(id)) {
                    LogUtils.e("任务在等待队列中 ");
                    return task;
                }
            }

        }

        if (mPausedQuques != null && mPausedQuques.size() > 0) {
            for (int i = 0; i < mPausedQuques.size(); i++) {
                DownTask task = mPausedQuques.get(i);
                if (task == null) continue;
                FileEntity entity = task.getEntity();

                if (entity != null && entity.id.equals(id)) {
                    LogUtils.e("任务在暂停队列中 ");
                    return task;
                }
            }

        }

        if (mDownloadingQuques != null && mDownloadingQuques.size() > 0) {
            for (int i = 0; i < mDownloadingQuques.size(); i++) {
                DownTask task = mDownloadingQuques.get(i);
                if (task == null) {
                    continue;
                }
                FileEntity entity = task.getEntity();

                if (entity != null && entity.id.equals(id)) {
                    LogUtils.e("任务在下载队列中 ");
                    return task;
                }
            }

        }
        return null;
    }

    /**
     * 检查该task是否在mPausedQuques中
     */
    public DownTask isTaskPaused(String id) {
        int len = mPausedQuques.size();
        for (int i = 0; i < len; i++) {
            DownTask task = mPausedQuques.get(i);
            FileEntity entity = task.getEntity();

            if (entity.id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    /**
     * 移除从下载中的task
     */
    public void removeDownloadingTask(DownTask task) {
        if (task == null) {
            return;
        }
        // List.remove(Object) drops only the first element equal to the task, so a task added
        // twice would leave one copy behind.
        if (mDownloadingQuques.contains(task)) {
            mDownloadingQuques.remove(task);
        }

    }

    /**
     * 移除Pending中的task
     */
    public void removePendingTask(DownTask task) {
        if (task == null) {
            return;
        }
        if (mPendingQuques.contains(task)) {
            mPendingQuques.remove(task);
        }
    }


    /**
     * 移除缓存中的数据 id为要移除下载中，暂停中和队列等待中的tasks。
     */
    public void removeTask(String id) {
        // Clears the id from all three lists, removing every matching task in each, not just the
        // first.
        LogUtils.e("从下载队列中移除");
        removeFromQueue(id, mDownloadingQuques);
        LogUtils.e("从等待下载队列中移除");
        removeFromQueue(id, mPendingQuques);
        LogUtils.e("从暂停下载队列中移除");
        removeFromQueue(id, mPausedQuques);
    }


    /**
     * 从指定队列中移除所有该id的task
     */
    public void removeFromQueue(String id, ArrayList<DownTask> tasks) {
        LogUtils.e("removeFromQueue():" + tasks.size());

        // An empty id or an empty list ends the call at once; the size log runs before this check
        // and needs a non-null list.
        if (TextUtils.isEmpty(id) || tasks == null || tasks.size() == 0) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            FileEntity entity = tasks.get(i).getEntity();

            if (entity.id.equals(id)) {
                tasks.remove(i);
                // Stepping back keeps the element that shifted into slot i from being skipped: for
                // ids [a, a, b] and id a, i=0 removes the first a, drops to -1, returns to 0 and
                // removes the second, leaving [b].
                i--;
            }
        }
    }

    /**
     * 移除Paused中的task
     */
    public void removePauseTask(DownTask task) {
        if (task == null) {
            return;
        }
        if (mPausedQuques.contains(task)) {
            mPausedQuques.remove(task);
        }

    }

    public void pauseTask(DownTask task) {
        if (!mPausedQuques.contains(task)) {
            if (task == null) {
                return;
            }
        }
    }

    /**
     * getNextDownTask
     *
     * @return null表示没有任务
     */
    public DownTask getNextDownTask() {

        // Returns null when nothing is pending or when three downloads are already running,
        // without touching any list.
        if (mPendingQuques.size() == 0) {
            return null;
        }

        boolean canDo = instance.canDownload();
        if (!canDo) {
            return null;
        }

        // Levels are tried from IMMEDIATELY down to LOW, and within a level the earliest pending
        // task wins; each successful lookup has already moved the task into the downloading list.
        DownTask nextPriorityTask = getNextPriorityTask(Priority.IMMEDIATELY);
        if (nextPriorityTask == null) {
            nextPriorityTask = getNextPriorityTask(Priority.HIGH);
        }
        if (nextPriorityTask == null) {
            nextPriorityTask = getNextPriorityTask(Priority.NORMAL);
        }
        if (nextPriorityTask == null) {
            nextPriorityTask = getNextPriorityTask(Priority.LOW);
        }
        // Reached only when no pending task has one of the four priorities; the head of the
        // pending list is then moved to downloading.
        if (nextPriorityTask == null) {
            nextPriorityTask = mPendingQuques.get(0);
            addTaskToQueue(nextPriorityTask, mDownloadingQuques);
            mPendingQuques.remove(nextPriorityTask);
        }
        return nextPriorityTask;

    }

    /**
     * 将传进来的task添加到对应的queue中
     */
    public void addTaskToQueue(DownTask task, ArrayList<DownTask> queue) {
        if (task == null || queue == null) {
            return;
        }

        // Duplicates are ignored by equals, so adding the same task twice leaves one entry.
        if (!queue.contains(task)) {
            queue.add(task);
        }
    }

    /**
     * 按获取下个优先级的DownTask
     */
    public DownTask getNextPriorityTask(Priority priority) {
        for (int i = 0; i < mPendingQuques.size(); i++) {
            DownTask task1 = mPendingQuques.get(i);

            // The matching task is added to downloading before it is removed from pending by
            // index, and the method returns at once, so the shifted indexes are never used.
            if (task1.getEntity().priority.equals(priority)) {
                DownTask task = mPendingQuques.get(i);
                addTaskToQueue(task, mDownloadingQuques);
                mPendingQuques.remove(i);
                return task;
            }
        }
        return null;
    }

    /**
     * 获取暂停列表的size
     */
    public int getPausedListSize() {
        if (mPausedQuques == null) {
            return 0;
        }
        return mPausedQuques.size();
    }

    /**
     * Each getter returns the live shared list, so changes made by a caller show up in every queue
     * method.
     */
    public ArrayList<DownTask> getPendingQueues() {
        return mPendingQuques;
    }

    public ArrayList<DownTask> getDownloadingQueues() {
        return mDownloadingQuques;
    }

    public ArrayList<DownTask> getPausedQueues() {
        return mPausedQuques;
    }

}
