/*
 * Checks the filters view and the lists view of one client, signed in once with 1000 as its API
 * limit and shared by both tests. In each view, shown list 0 holds the names and list 1 holds the
 * tweets of the selected entry. A filter shows the timeline tweets that contain its keyword, and a
 * list shows its members' tweets. Filters must also come back after the configuration is written
 * and the client restarts.
 */
package peldarix;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import peldarix.gui.ClientActionCommand;
import twitter4j.Twitter;
import twitter4j.UserList;

/**
 * Filters of the home timeline, kept across starts, and my own and subscribed lists.
 */
public class FiltersAndListsTest extends ClientTestCase {
	
	@BeforeClass
	public static void signIn() throws Exception {
		startSignedIn(1000);
	}
	
	@Test
	public void filtersShowTheTimelineTweetsWithTheirKeywordAndLastAcrossStarts() throws Exception {
		bob.updateStatus("cats are nice");
		client.getMainFrame().showFiltersView();
		// Each add asks for a name, then a keyword. The third add is cancelled at the keyword
		// prompt and the fourth at the name prompt, and the assertion below expects neither of
		// them to add a filter.
		answer(() -> button("Add Filter Filter").doClick(), m -> "Cats", m -> "cat");
		answer(() -> button("Add Filter Filter").doClick(), m -> "Dogs", m -> "dog");
		answer(() -> button("Add Filter Filter").doClick(), m -> "Cancelled", m -> null);
		answer(() -> button("Add Filter Filter").doClick(), m -> null);
		assertEquals(Arrays.asList("Cats", "Dogs"), shown(0));
		bob.updateStatus("a cat again");
		button(ClientActionCommand.UpdateCurrentView).doClick();
		list(0).setSelectedIndex(0);
		// The keyword "cat" matches inside "cats", so both of bob's tweets show, newest first.
		assertEquals(Arrays.asList("bob: a cat again", "bob: cats are nice"), shown(1));
		
		answer(() -> button("Remove Filter Filter").doClick(), m -> "Dogs");
		assertEquals(Arrays.asList("Cats"), shown(0));
		client.writeConfigurationFiles();
		// Restarts with no dialog answered, and only Cats may come back, so removing Dogs was
		// written out as well.
		answer(() -> main());
		client.getMainFrame().showFiltersView();
		assertEquals(Arrays.asList("Cats"), shown(0));
	}
	
	@Test
	public void listsShowMyOwnAndSubscribedListsWithTheirMembersTweets() throws Exception {
		Twitter alice = client.getTwitterController().getTwitter();
		UserList friends = bob.createUserList("friends", true, "");
		bob.createUserListMember(friends.getId(), bob.getId());
		alice.createUserListSubscription(friends.getId());
		alice.createUserListMember(alice.createUserList("mine", true, "").getId(), alice.getId());
		bob.updateStatus("bob in a list");
		alice.updateStatus("alice in a list");
		client.getMainFrame().showListsView();
		button(ClientActionCommand.UpdateCurrentView).doClick();
		assertEquals(Arrays.asList("@alice/mine", "@bob/friends"), shown(0));
		// Index 1 is @bob/friends, whose only member is bob, so alice's own list tweet is left
		// out.
		list(0).setSelectedIndex(1);
		assertEquals(Arrays.asList("bob: bob in a list"), shown(1));
		
		alice.createUserList("more", true, "");
		button("Owned Lists List").doClick();
		assertEquals(Arrays.asList("@alice/mine", "@alice/more", "@bob/friends"), shown(0));
		bob.updateStatus("bob again");
		button("Subscribed Lists List").doClick();
		// After the owned lists are reloaded, @alice/more sits ahead of @bob/friends, which moves
		// to index 2.
		list(0).setSelectedIndex(2);
		assertEquals("bob: bob again", shown(1).get(0));
	}
}
