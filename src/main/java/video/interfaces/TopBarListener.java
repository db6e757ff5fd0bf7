package video.interfaces;

/**
 * The bar at the top of a player.
 */
public interface TopBarListener extends BarListener {
}
