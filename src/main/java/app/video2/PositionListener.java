/*
 * Callback that receives a chosen list position as an int.
 */
package app.video2;

public interface PositionListener {
    void onPositionSelected(int position);
}
