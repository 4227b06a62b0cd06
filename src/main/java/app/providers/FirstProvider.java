/*
 * Singleton factory whose create call returns a fresh FirstLogEntry each time, typed as LogEntry.
 */
package app.providers;

import app.json.codec.EmptyResultSource;

import model.LogEntry;

public final class FirstProvider extends EmptyResultSource {
    public static final FirstProvider INSTANCE = new FirstProvider();
    @Override
    public LogEntry create() {
        return new entries.FirstLogEntry();
    }
}
