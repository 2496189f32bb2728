/*
 * Callback taking the integer index that click listeners parse from a view tag.
 */
package app.adapters;

public interface OnItemClickListener {
    void onItemClick(int position);
}
