/*
 * Starts a client with 12 as its API limit, reads the remaining calls from the status bar, and
 * clicks Timeline Update one time more than that. Exactly one call is refused, and its single
 * alert must name the reset time the status bar showed.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import peldarix.gui.ClientStatusPanel;

/**
 * A call refused for the rate limit alerts with the reset time.
 */
public class RateLimitTest extends ClientTestCase {
	
	@Test
	public void aRefusedCallShowsNoRemainAPIWithTheResetTime() throws Exception {
		startSignedIn(12);
		String status = find(find(client.getMainFrame(), ClientStatusPanel.class, 0), JLabel.class, 0).getText();
		int remain = Integer.parseInt(status.replaceAll("API: (\\d+)/.*", "$1"));
		List<String> alerts = answer(() -> {
			// The loop runs from 0 to remain inclusive, so remain 9 gives 10 clicks, and only the
			// tenth is refused.
			for (int i = 0; i <= remain; i++) {
				button("Timeline Update").doClick();
			}
		}, m -> "");
		assertEquals(1, alerts.size());
		assertTrue(alerts.get(0), alerts.get(0).matches("No remain API: .*Your API will reset around " + status.replaceAll(".*Reset: (\\S+) .*", "$1") + "</html>"));
	}
}
