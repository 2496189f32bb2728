/*
 * Holds a JSON object's members and bases equality and hashing on them.
 */
package app.json.element;

import app.json.internal.BufferPool;

public final class JsonObject extends JsonElement {
   /**
    * Created with false; equals and hashCode defer entirely to this field's own implementations.
    */
   public final BufferPool members = new BufferPool(false);

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (other != this && (!(other instanceof JsonObject) || !((JsonObject)other).members.equals(this.members))) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.members.hashCode();
   }
}
