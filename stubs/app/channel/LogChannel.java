// Stand-in for App Center's DefaultChannel: the state SendResultHandler and BatchFlushTask update.
// It sends nothing: finishing a batch or a failed send starts no further work.
package app.channel;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logs.LogEntry;

public final class LogChannel {

    public int generation;
    public final Map<String, LogChannel.Batch> batches = new HashMap<>();
    public final Handler handler;
    public Object database;
    public boolean sending;

    public LogChannel(Handler handler, Object database) {
        this.handler = handler;
        this.database = database;
    }

    public void finishBatch(LogChannel.Batch batch) {
    }

    public void handleSendFailure(boolean disable, Exception e) {
    }

    /** The logs of one group being sent, by batch id. */
    public static final class Batch {

        public final String groupName;
        public final Map<String, List<LogEntry>> logsById = new HashMap<>();
        public ChannelListeners.SendListener listener;
        public int failedCount;

        public Batch(String groupName) {
            this.groupName = groupName;
        }
    }
}
