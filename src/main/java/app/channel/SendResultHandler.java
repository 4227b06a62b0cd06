/*
 * Receives the outcome of sending one part of a batch, identified by groupId, and applies it by
 * posting a Runnable to the channel's handler, so batch and database state are only changed from
 * tasks on that handler. On success it deletes that part's persisted logs, payload files and
 * pending ids, notifies the batch's send listener for each entry and finishes the batch. On
 * failure it counts the entries as failed for a recoverable error, or reports each entry to the
 * listener otherwise. It then clears the channel's sending flag and hands the error to the
 * channel.
 */
package app.channel;

import android.os.Handler;

import android.util.Log;

import http.ErrorUtils;
import http.LogBatchResult;
import http.SendCallback;

import logs.LogEntry;

import persistence.LogDatabase;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * The object responsible for updating the state based on the logs submission response from
 * a separate thread.
 */
public final class SendResultHandler implements SendCallback
{
    /**
     * Channel whose handler, database, sending flag and failure handling both callbacks use.
     */
    public final LogChannel channel;
    public final LogChannel.Batch batch;
    /**
     * Key of this send within the batch's logsById map and, prefixed by the group name, within the
     * database's pendingIdsByGroup map.
     */
    public final String groupId;

    public SendResultHandler(LogChannel channel, LogChannel.Batch batch, String groupId)
    {
        this.channel = channel;
        this.batch = batch;
        this.groupId = groupId;
    }

    @Override
    public void onSuccess(LogBatchResult result)
    {
        Handler handler = channel.handler;
        Runnable onSuccess = new Runnable() 
        {

            @Override
            public void run() 
            {
                String groupName = batch.groupName;

                // Removing the entry both fetches the logs and takes them out of the batch; if it
                // returns null, the batch holds no logs under groupId and the whole update,
                // including finishBatch, is skipped.
                List<LogEntry> logs = (List<LogEntry>) batch.logsById.remove(groupId);
                if (logs != null) 
                {
                    LogDatabase database = (LogDatabase) channel.database;
                    Log.d("AppCenter", "Deleting logs from the Persistence database for " + groupName + " with " + groupId);
                    Log.d("AppCenter", "The IDs for deleting log(s) is/are:");
                    // Pending ids are keyed by the group name concatenated with groupId, e.g.
                    // group "g" and id "7" give the key "g7".
                    List<Long> ids = (List<Long>) database.pendingIdsByGroup.remove(groupName + groupId);
                    File payloadDirectory = new File(database.payloadDirectory, groupName);
                    if (ids != null)
                    {
                        // For each id, the payload file, the database row matched on column oid
                        // and the in-memory pending id are all removed.
                        for (Long id : ids)
                        {
                            Log.d("AppCenter", "\t" + id);
                            LogDatabase.getPayloadFile(payloadDirectory, id).delete();
                            database.databaseManager.delete("oid", id);
                            database.pendingIds.remove(id);
                        }
                    }
                    ChannelListeners.SendListener listener = batch.listener;
                    if (listener != null) 
                    {
                        Iterator<LogEntry> iterator = logs.iterator();
                        while (iterator.hasNext()) 
                        {
                            listener.onSuccess(iterator.next());
                        }
                    }
                    // finishBatch runs only after the listener, if any, has seen every entry.
                    channel.finishBatch(batch);
                }
            }
        };

        handler.post(onSuccess);
    }

    @Override
    public void onFailure(Exception e) {
        LogChannel channel = this.channel;
        channel.handler.post(new Runnable() {
            @Override
            public void run() {

                String groupName = batch.groupName;

                // The same removal guard as on success: if there are no logs under groupId, the
                // failure is neither logged nor passed on.
                List<LogEntry> logs = (List<LogEntry>) batch.logsById.remove(groupId);
                if (logs != null) {
                    Log.e("AppCenter", "Sending logs groupName=" + groupName + " id=" + groupId + " failed", e);
                    // A recoverable error only adds to failedCount, e.g. 3 logs on a batch with
                    // failedCount 2 give 5, and the listener hears nothing. Otherwise each entry
                    // is reported to the listener with the exception.
                    boolean recoverable = ErrorUtils.isRecoverableError(e);
                    if (recoverable) {
                        batch.failedCount += logs.size();
                    }
                    else {
                        ChannelListeners.SendListener listener = batch.listener;
                        if (listener != null) {
                            for (LogEntry log : logs) {
                                listener.onFailure(log, e);
                            }
                        }
                    }
                    // sending is cleared before handleSendFailure, which is told whether the error
                    // was unrecoverable.
                    channel.sending = false;
                    channel.handleSendFailure(!recoverable, e);
                }
            }
        });
    }
}
