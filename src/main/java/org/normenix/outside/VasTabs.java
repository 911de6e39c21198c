package org.normenix.outside;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

/**
 * Tab container for VasRoman: a row of tab labels above one panel at a time. Layout is null, so
 * each panel is placed by reshape under the labels, and only the selected one is shown.
 */
public class VasTabs extends Panel {

    // Height of the row of tab labels
    static final int TAB_HEIGHT = 20;

    Vector labels;
    Vector panels;
    int current;
    Font tabFont;

    public VasTabs(int x, int y, int width, int height) {
        setLayout(null);
        setBackground(Color.lightGray);
        labels = new Vector();
        panels = new Vector();
        current = 0;
        tabFont = new Font("SanSerif", Font.PLAIN, 11);
        reshape(x, y, width, height);
    }

    /**
     * The first tab added is the one shown; later ones stay hidden until selected.
     */
    public void addTab(String label, Panel panel) {
        Dimension d = size();
        labels.addElement(label);
        panels.addElement(panel);
        add(panel);
        panel.reshape(2, TAB_HEIGHT + 1, d.width - 4, d.height - TAB_HEIGHT - 3);
        if (panels.size() - 1 == current) {
            panel.show();
        } else {
            panel.hide();
        }
        repaint();
    }

    public void selectTab(String label) {
        int k = labels.indexOf(label);
        if (k < 0) {
            return;
        }
        ((Panel) panels.elementAt(current)).hide();
        current = k;
        ((Panel) panels.elementAt(current)).show();
        repaint();
    }

    public void refreshTabs() {
        validate();
        repaint();
        ((Panel) panels.elementAt(current)).repaint();
    }

    // A press on a label selects its tab. Any other press goes on to the applet.
    @Override
    public boolean mouseDown(Event event, int x, int y) {
        if (y >= TAB_HEIGHT) {
            return false;
        }
        FontMetrics fm = getFontMetrics(tabFont);
        int left = 0;
        for (int k = 0; k < labels.size(); k++) {
            left = left + fm.stringWidth((String) labels.elementAt(k)) + 12;
            if (x < left) {
                selectTab((String) labels.elementAt(k));
                return true;
            }
        }
        return false;
    }

    @Override
    public void paint(Graphics g) {
        Dimension d = size();
        g.setFont(tabFont);
        FontMetrics fm = g.getFontMetrics();
        int left = 0;
        for (int k = 0; k < labels.size(); k++) {
            String label = (String) labels.elementAt(k);
            int w = fm.stringWidth(label) + 12;
            // The selected tab is white like the panels and stands a little higher.
            int top = (k == current) ? 1 : 4;
            g.setColor((k == current) ? Color.white : Color.pink);
            g.fillRect(left, top, w - 1, TAB_HEIGHT + 1 - top);
            g.setColor(Color.black);
            g.drawRect(left, top, w - 1, TAB_HEIGHT - top);
            g.drawString(label, left + 6, TAB_HEIGHT - 5);
            left = left + w;
        }
        g.drawRect(1, TAB_HEIGHT, d.width - 3, d.height - TAB_HEIGHT - 2);
    }
}
