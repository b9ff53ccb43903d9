package peldarix.gui;

/**
 * Mentionsビュー: the tweets that name me.
 *
 */
public class MentionsViewPanel extends TimelineViewPanel {
	private static final long serialVersionUID = 1L;
}
