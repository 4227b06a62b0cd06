/*
 * Source of LogEntry objects: create makes one, and query returns a raw list for a Log2 clause.
 */
package app.json.codec;

import model.LogEntry;
import model.Log2;

import java.util.List;

public interface ResultSource {

    LogEntry create();

    List query(Log2 clause);
}
