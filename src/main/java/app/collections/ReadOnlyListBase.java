/*
 * Abstract base with no members that joins read-only lists to AbstractIterable.
 */
package app.collections;

import app.base.AbstractIterable;

public abstract class ReadOnlyListBase extends AbstractIterable {
}
