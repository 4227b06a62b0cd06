// Stand-in for App Center's log model (ingestion.models.Log) as seen by the channel listener.
package logs;

public interface Log2 {
}
