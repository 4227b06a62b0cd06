/*
 * Declares two callback contracts. ChannelListener receives channel events for log groups and can
 * veto a log through shouldFilter. SendListener is told before a log entry is sent and whether
 * sending it succeeded or failed.
 */
package app.channel;

import logs.LogEntry;
import logs.Log2;

public interface ChannelListeners
{
    public static interface ChannelListener
    {

        void onEnabledChanged(boolean isEnabled);
        void onGroupCleared(String groupName);
        void onGroupRemoved(String groupName);
        boolean shouldFilter(Log2 log);
        void onGroupSend(String groupName, ChannelListeners.SendListener listener, long batchIntervalInMs);
        void onLogQueued(Log2 log, String groupName, int currentGeneration);
        void onLogRemoved(Log2 log);
    }
    public static interface SendListener
    {
        void onBeforeSend(LogEntry entry);
        void onFailure(LogEntry entry, Exception e);
        void onSuccess(LogEntry entry);
    }
}
