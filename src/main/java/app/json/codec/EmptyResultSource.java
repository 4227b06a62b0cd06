/*
 * Base ResultSource whose query returns an immutable empty list for any clause; subclasses supply
 * create.
 */
package app.json.codec;

import model.Log2;

import java.util.Collections;
import java.util.List;

public abstract class EmptyResultSource implements ResultSource {
    @Override
    public List query(Log2 clause) {
        return Collections.emptyList();
    }
}
