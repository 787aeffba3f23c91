/*
 * LocationFragment calls blockParentTouch on touch down or move over its map and allowParentTouch
 * on up or cancel. It calls hidePositionInfo when the map grows to the screen height.
 */
package ig;

/**
 * The screen that holds a map inside a scroll view: the map asks it to stop (and again to let) the scroll view
 * take the touches, and to hide its position info when the map takes the room.
 */
public interface ParentScrollListener {
    void blockParentTouch();

    void allowParentTouch();

    void hidePositionInfo();
}
