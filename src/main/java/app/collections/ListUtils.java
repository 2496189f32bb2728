/*
 * Copies every element of a non-null list into an ArrayList through one static helper.
 */
package app.collections;

import java.util.ArrayList;
import java.util.List;

import app.util.Preconditions;

public abstract class ListUtils extends app.collections.ReadOnlyListBase {

   public static final void addAllTo(List elements, ArrayList list) {
      Preconditions.checkParameterNotNull(elements, "elements");
      list.addAll(elements);
   }
}
