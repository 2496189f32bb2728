/*
 * Base for read-only lists: subclasses supply the size and elements, and this class supplies
 * iterators, sublists and List-contract equals, hashCode, indexOf and lastIndexOf. Each
 * index-based mutator throws UnsupportedOperationException. Comparison and search walk the list
 * with its iterators and match elements with Preconditions.areEqual.
 */
package app.collections;

import app.iterators.ArrayIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.util.Preconditions;

public abstract class UnmodifiableList extends AbstractCollection2 implements List {
   @Override
   public final Iterator iterator() {
      return new ArrayIterator(1, this);
   }

   @Override
   public final ListIterator listIterator() {
      return (ListIterator)(new ReadOnlyListIterator(this, 0));
   }

   @Override
   public final ListIterator listIterator(int index) {
      return (ListIterator)(new ReadOnlyListIterator(this, index));
   }

   @Override
   public final List subList(int fromIndex, int toIndex) {
      return (List)(new SubList((List)this, fromIndex, toIndex));
   }

   /**
    * Index-based changes all throw with the same message, so instances cannot be changed through
    * these methods.
    */
   @Override
   public final void add(int index, Object element) {
      String message = "Operation is not supported for read-only collection";
      throw new UnsupportedOperationException(message);
   }

   @Override
   public final boolean addAll(int index, Collection elements) {
      String message = "Operation is not supported for read-only collection";
      throw new UnsupportedOperationException(message);
   }

   @Override
   public final Object remove(int index) {
      String message = "Operation is not supported for read-only collection";
      throw new UnsupportedOperationException(message);
   }

   @Override
   public final Object set(int index, Object element) {
      String message = "Operation is not supported for read-only collection";
      throw new UnsupportedOperationException(message);
   }

   @Override
   public final boolean equals(Object other) {
      // The same instance is equal at once; anything that is not a List is never equal.
      if (other == (List)this) {
         return true;
      } else if (!(other instanceof List)) {
         return false;
      } else {
         List otherList;
         sameElements: {
            otherList = (List)other;
            Preconditions.checkParameterNotNull(otherList, "other");
            UnmodifiableList self = (UnmodifiableList)this;
            // Lists of different sizes are unequal. Otherwise both are walked in step: the first
            // mismatch returns false, and running out of this list's elements breaks to the label
            // and returns true. [1,2] against [1,3] stops at the second pair and returns false.
            if (self.size() == otherList.size()) {
               Iterator otherIterator = otherList.iterator();
               Iterator thisIterator = ((List)self).iterator();

               Object e2;
               Object e1;
               do {
                  // Only this iterator is checked for more elements; that is enough because the
                  // sizes were found equal.
                  if (!thisIterator.hasNext()) {
                     break sameElements;
                  }

                  e1 = thisIterator.next();
                  e2 = otherIterator.next();
               } while(Preconditions.areEqual(e1, e2));

               return false;
            }

            return false;
         }

         return true;
      }
   }

   @Override
   public final int hashCode() {
      int result = 1;

      Object element;
      // Uses the List.hashCode formula with null as 0; [1,2] gives 1*31+1 = 32, then 32*31+2 =
      // 994.
      for(Iterator iterator = ((List)this).iterator(); iterator.hasNext(); result = result * 31 + (element != null ? element.hashCode() : 0)) {
         element = iterator.next();
      }

      return result;
   }

   @Override
   public int indexOf(Object element) {
      int index = 0;
      Iterator iterator = ((List)this).iterator();

      while(iterator.hasNext()) {
         // Returns the first position that matches, so duplicates report their earliest index, and
         // no match gives -1.
         if (Preconditions.areEqual(iterator.next(), element)) {
            return index;
         }

         ++index;
      }

      return -1;
   }

   @Override
   public int lastIndexOf(Object element) {
      // Starts the list iterator at size() and walks backward. After previous() returns a match,
      // nextIndex() is that element's index; for [a,b,a], searching a gives 2.
      ListIterator iterator = ((List)this).listIterator(((Collection)this).size());

      do {
         if (!iterator.hasPrevious()) {
            return -1;
         }
      } while(!Preconditions.areEqual(iterator.previous(), element));

      return iterator.nextIndex();
   }
}
