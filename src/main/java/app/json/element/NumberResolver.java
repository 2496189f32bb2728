/*
 * Single-method hook that produces a Number from a JsonReader.
 */
package app.json.element;

import app.json.stream.JsonReader;

public interface NumberResolver {
   Number resolve(JsonReader reader);
}
