// Stand-in for App Center Crashes' ErrorLog log type.
package crashlogs;

import logging.LogEntry;

public class ErrorLog implements LogEntry {
}
