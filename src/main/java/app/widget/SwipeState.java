package app.widget;

/**
 * Swipe State
 */
enum SwipeState {
    /**
     * GONE means no row is held open; the others hold one past 300 px.
     */
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
