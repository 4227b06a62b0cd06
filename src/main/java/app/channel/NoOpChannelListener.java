/*
 * Implements every ChannelListener callback with an empty body, and shouldFilter always returns
 * false, so no log is filtered out. Because the class is not final, a subclass can override just
 * the callbacks it needs.
 */
package app.channel;

import logs.Log2;

public class NoOpChannelListener implements ChannelListeners.ChannelListener
{
    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onGroupCleared(String groupName) {
    }
    @Override
    public void onGroupRemoved(String groupName) {
    }

    @Override
    public boolean shouldFilter(Log2 log) {
        return false;
    }

    @Override
    public void onGroupSend(String groupName, ChannelListeners.SendListener listener, long batchIntervalInMs) {
    }
    @Override
    public void onLogQueued(Log2 log, String groupName, int count) {
    }
    @Override
    public void onLogRemoved(Log2 log) {
    }
}
