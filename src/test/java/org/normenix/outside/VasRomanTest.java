package org.normenix.outside;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import junit.framework.TestCase;

/**
 * Clicks reach VasRoman as AWT delivers them: an ActionEvent dispatched on the button becomes an
 * Event.ACTION_EVENT that climbs through the tab panel to the applet's handleEvent. Needs a
 * display (xvfb-run).
 */
public class VasRomanTest extends TestCase {

	VasRoman app;

	protected void setUp() {
		app = new VasRoman();
		app.init();
	}

	void press(Button... buttons) {
		for (Button b : buttons) {
			b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
		}
	}

	public void testRomanToArabic() {
		press(app.X, app.I, app.V, app.Equals);
		assertEquals("14", app.Results.getText());
		press(app.I, app.I, app.I, app.I, app.Equals);
		assertEquals("Invalid number", app.Results.getText());
		assertEquals(3, app.history.getItemCount());
		assertEquals("XIV", app.history.getItem(1));
		assertEquals("IIII *", app.history.getItem(2));
	}

	public void testArabicToRoman() {
		press(app.b1, app.b9, app.b9, app.b9, app.Equals2);
		assertEquals("MCMXCIX", app.Results2.getText());
		press(app.b5, app.b0, app.b0, app.b0, app.Equals2);
		assertEquals("*** Overflow ***", app.Results2.getText());
	}

	public void testTabLabelClickShowsItsPanel() {
		// x 130 in the label row is on the second label, "Arabic-Roman"; y 30 is below the row.
		click(130, 30);
		assertTrue(app.mPan0.isVisible());
		click(130, 10);
		assertTrue(app.mPan1.isVisible());
		assertFalse(app.mPan0.isVisible());
	}

	void click(int x, int y) {
		app.tabs.dispatchEvent(new MouseEvent(app.tabs, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false));
	}

	public void testResetEmptiesDisplaysAndHistory() {
		press(app.X, app.Equals, app.b5, app.Equals2);
		app.tabs.selectTab(" ?");
		press(app.restart);
		assertEquals("", app.Results.getText());
		assertEquals("", app.Results2.getText());
		assertEquals(1, app.history.getItemCount());
		assertTrue(app.mPan0.isVisible());
		assertFalse(app.mPan2.isVisible());
	}
}
