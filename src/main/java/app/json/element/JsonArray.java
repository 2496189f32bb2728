/*
 * Holds an ordered list of JSON elements, bases equality and hashing on that list, and iterates
 * over it.
 */
package app.json.element;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
   public final ArrayList<JsonElement> elements = new ArrayList();

   @Override
   public boolean equals(Object o) {
      boolean result;
      if (o != this && (!(o instanceof JsonArray) || !((JsonArray)o).elements.equals(this.elements))) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.elements.hashCode();
   }

   @Override
   public Iterator<JsonElement> iterator() {
      // Returns the live list's iterator, so removing through it changes elements.
      return this.elements.iterator();
   }
}
