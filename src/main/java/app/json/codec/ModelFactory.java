/*
 * Creates the list and the empty models that JsonUtils.parseList fills from JSON.
 */
package app.json.codec;

import model.Model;

import java.util.ArrayList;

public interface ModelFactory<M extends Model> {

    ArrayList createArray(int size);

    M create();
}
