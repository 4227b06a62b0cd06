// Stand-in for App Center's ingestion Log, as handed to a log factory's query (type only).
package model;

public interface Log2 {
}
