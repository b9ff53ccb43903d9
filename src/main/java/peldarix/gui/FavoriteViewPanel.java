package peldarix.gui;

/**
 * Favoriteビュー: my favorite tweets.
 *
 */
public class FavoriteViewPanel extends TimelineViewPanel {
	private static final long serialVersionUID = 1L;
}
