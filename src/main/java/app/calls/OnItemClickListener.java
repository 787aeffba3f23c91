/*
 * Callback that reports the adapter position of a clicked row.
 */
package app.calls;

public interface OnItemClickListener {
    void onItemClick(int pos);
}
