/*
 * Shared singleton factory; each create call builds a new SecondLogEntry and hands it back as a
 * LogEntry.
 */
package app.providers;

import app.json.codec.EmptyResultSource;

import model.LogEntry;

public final class SecondProvider extends EmptyResultSource {
    public static final SecondProvider INSTANCE = new SecondProvider();
    @Override
    public LogEntry create() {
        return new entries.SecondLogEntry();
    }
}
