// Stand-in for App Center's log model (ingestion.models.Log) as seen by the channel's send listener.
package logs;

public interface LogEntry {
}
