// Stand-in for App Center's ingestion Log, as made by the log factories (app.providers).
package model;

public interface LogEntry extends Model {
}
