// Stand-in for App Center's log model (ingestion.models.Log) as seen by the crash routing.
package logging;

public interface LogEntry {
}
