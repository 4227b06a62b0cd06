/*
 * Singleton factory used through INSTANCE; create builds a new ThirdLogEntry per call and returns
 * it as a LogEntry.
 */
package app.providers;

import app.json.codec.EmptyResultSource;

import entries.ThirdLogEntry;

import model.LogEntry;

public final class ThirdProvider extends EmptyResultSource {
    public static final ThirdProvider INSTANCE = new ThirdProvider();
    @Override
    public LogEntry create() {
        return new ThirdLogEntry();
    }
}
