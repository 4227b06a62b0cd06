// Stand-in for App Center's HttpResponse of an ingestion call (type only).
package http;

public final class LogBatchResult {
}
