/*
 * A left-aligned label showing the rate-limit figures that NTRClient sends.
 */
package peldarix.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ステータスバー: the rate-limit figures.
 *
 */
public class ClientStatusPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * A space rather than empty text gives the label a height before the first update.
	 */
	private JLabel status = new JLabel(" ");
	
	public ClientStatusPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		add(status);
	}
	
	public void updateStatus(int remain, int limit, String resetTime, int currentSpeedPerHour) {
		// Gives, for example, "API: 5/15  Reset: HH:mm:ss  Speed: 20/h".
		status.setText("API: " + remain + "/" + limit + "  Reset: " + resetTime + "  Speed: " + currentSpeedPerHour + "/h");
	}
}
