/*
 * Runs a tabbed applet that converts Roman numerals to decimal and back. The constructor builds
 * three absolutely positioned panels: a Roman keypad with a review Choice, a digit keypad, and
 * help text. It also fills a shared 23-slot table through SetupArray. handleEvent appends button
 * labels to RomanNumeral or ArabicNumeral and calls calculate or ArabCalc when "=" is pressed.
 * Both converters read romanSymbols and values, and calculate also uses levels to reject
 * misordered numerals. The fields total, ArabBuf and on tell the handlers whether a result is
 * still displayed and whether to log input in the history Choice.
 */
package org.normenix.outside;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;

public class VasRoman extends Applet {

    // VasTabs paramaeters
    VasTabs tabs;
    Panel mPan0;
    Panel mPan1;
    Panel mPan2;

    // Panel parameters
    Panel displayPanel0;
    Panel displayPanel1;

    // Buttons for Roman-Arabic
    Button I, V, X, L, C, D, M;
    Button Clear, Equals;

    // Buttons for Arabic-Roman
    Button b1, b2, b3, b4, b5;
    Button b6, b7, b8, b9, b0;
    Button Clear2, Equals2;

    // Buttons for both
    Button exit, restart;

    // Panels
    Panel DisplayPanel;
    Panel ButtonPanel;
    Panel HistoryPanel;
    Panel RomanTipPanel;
    Panel ArabicTipPanel;
    Panel ReviewPanel;

    // Result parameters
    TextField Results, Results2;
    char letter;

    // Convertion parameters
    int index;
    int counter;

    // Parameters for arrays
    String[] romanSymbols;
    /**
     * levels[k] holds the largest table index that a group may have when it directly follows group
     * k; calculate compares against it to grade ordering.
     */
    int[] levels;
    int[] values;

    // Miscellaneous parameters
    int[] locations;
    int nextLocation, tempLocation;
    int tempIndex;
    int xPos, yPos, xPosNew, yPosNew;
    /**
     * A non-zero total means a previous Roman result or message is still displayed, so the letter
     * and "=" handlers clear the display before new input.
     */
    int howLong, currentDigit, total;
    boolean validity;
    /**
     * on is set only by letter buttons, so calculate logs typed numerals to the history Choice but
     * never a replayed history item.
     */
    boolean on;
    boolean in;  // Lets program know if mouse is over URL link
    boolean canMail;  // For corrupt URL's

    // Roman to Arabic Convertor
    Choice history;
    String RomanNumeral = "";
    String checkChar;
    StringBuffer buf;
    String selection;
    int numOfHistItems;

    // Arabic to Roman Convertor
    String ArabicNumeral = "";
    /**
     * ArabBuf accumulates ArabCalc output and stays non-empty while that result is displayed,
     * which the digit and "=" handlers use to clear the display first.
     */
    StringBuffer ArabBuf;
    int ArabHowLong;
    int ArabCounter;
    int theDigit;

    // Labels
    Label RAver, ARver;
    Label RomanTipLabel, ArabicTipLabel;
    Label Rt0, Rt1, Rt2, Rt3, Rt4, At0, At1;

    // Font parameters
    Font f0;
    Font f1;

    // URL variables
    URL url;
    URL blankURL;

    /**
     * init section
     *
     * Sets up the mail and exit URLs and adds the Exit and Reset buttons.
     */
    @Override
    public void init() {

        // If either URL is malformed, canMail stays false and the mouse handler never opens the
        // mail link.
        try {
            url = new URL("mailto:author@mail.example");
            blankURL = new URL("http://www.site.example/java/exit.html");
            canMail = true;
        } catch (MalformedURLException ex) {
            canMail = false;
        }

        setBackground(Color.lightGray);
        exit = new Button("Exit");
        exit.reshape(165, 295, 55, 21);
        add(exit);
        restart = new Button("Reset");
        restart.reshape(105, 295, 55, 21);
        add(restart);
    }

    public VasRoman() {


        // With a null layout every component keeps the bounds given to it by reshape, so all
        // positions in this class are absolute pixels.
        setLayout(null);
        setBackground(Color.white);

        // Set up tabs and panels where components go


        tabs = new VasTabs(10, 40, 210, 250);

        // Each tab's content is a white panel with absolute layout; the panels are handed to tabs
        // at the end in the order Roman-Arabic, Arabic-Roman, help.
        mPan0 = new Panel();
        mPan0.setBackground(Color.white);

        mPan1 = new Panel();
        mPan1.setBackground(Color.white);

        mPan2 = new Panel();
        mPan2.setBackground(Color.white);

        // Initialize total
        total = 0;

        // Set up StringBuffer
        ArabBuf = new StringBuffer("");


        // Establish arrays
        romanSymbols = new String[23];
        levels = new int[23];
        values = new int[23];

        // The table must be filled before any conversion runs; SetupArray leaves slot 0 unset,
        // which search skips and which gives calculate a zero total for empty input.
        SetupArray();


        /**********************
         *                    *
         *   F I R S T  T A B *
         *                    *
         **********************/

        mPan0.setLayout(null);

        // Set up DisplayPanel
        displayPanel0 = new Panel();
        displayPanel0.setBackground(Color.pink);
        displayPanel0.setLayout(new BorderLayout(1, 1));
        Results = new TextField("");
        Results.setEditable(false);
        displayPanel0.add("Center", Results);
        mPan0.add(displayPanel0);
        displayPanel0.reshape(20, 22, 165, 24);

        // Add buttons
        I = new Button("I");
        mPan0.add(I);
        I.reshape(15, 70, 55, 21);

        V = new Button("V");
        mPan0.add(V);
        V.reshape(75, 70, 55, 21);

        X = new Button("X");
        mPan0.add(X);
        X.reshape(135, 70, 55, 21);

        L = new Button("L");
        mPan0.add(L);
        L.reshape(15, 95, 55, 21);

        C = new Button("C");
        mPan0.add(C);
        C.reshape(75, 95, 55, 21);

        D = new Button("D");
        mPan0.add(D);
        D.reshape(135, 95, 55, 21);

        Clear = new Button("Clear");
        mPan0.add(Clear);
        Clear.reshape(15, 120, 55, 21);

        M = new Button("M");
        mPan0.add(M);
        M.reshape(75, 120, 55, 21);

        Equals = new Button("=");
        mPan0.add(Equals);
        Equals.reshape(135, 120, 55, 21);

        // Add Choice history to list of previous numbers
        history = new Choice();
        history.reshape(15, 163, 175, 21);
        mPan0.add(history);
        // Item 0 is a placeholder: the history branch compares the selection with this exact
        // string, trailing spaces included, and calculate logs new entries only while it is
        // selected.
        history.addItem("REVIEW REQUESTS . . .           ");

        // Label for version number
        RAver = new Label("v. 1.0b2");
        mPan0.add(RAver);
        RAver.reshape(5, 204, 100, 21);

        /**********************
         *                    *
         *  S E C O N D  T A B*
         *                    *
         **********************/

        mPan1.setLayout(null);

        // Set up DisplayPanel
        displayPanel1 = new Panel();
        displayPanel1.setBackground(Color.pink);
        displayPanel1.setLayout(new BorderLayout(1, 1));
        Results2 = new TextField("");
        Results2.setEditable(false);
        displayPanel1.add("Center", Results2);
        mPan1.add(displayPanel1);
        displayPanel1.reshape(20, 22, 165, 24);

        // Add buttons
        b1 = new Button("1");
        mPan1.add(b1);
        b1.reshape(15, 70, 55, 21);

        b2 = new Button("2");
        mPan1.add(b2);
        b2.reshape(75, 70, 55, 21);

        b3 = new Button("3");
        mPan1.add(b3);
        b3.reshape(135, 70, 55, 21);

        b4 = new Button("4");
        mPan1.add(b4);
        b4.reshape(15, 95, 55, 21);

        b5 = new Button("5");
        mPan1.add(b5);
        b5.reshape(75, 95, 55, 21);

        b6 = new Button("6");
        mPan1.add(b6);
        b6.reshape(135, 95, 55, 21);

        b7 = new Button("7");
        mPan1.add(b7);
        b7.reshape(15, 120, 55, 21);

        b8 = new Button("8");
        mPan1.add(b8);
        b8.reshape(75, 120, 55, 21);

        b9 = new Button("9");
        mPan1.add(b9);
        b9.reshape(135, 120, 55, 21);

        Clear2 = new Button("Clear");
        mPan1.add(Clear2);
        Clear2.reshape(15, 145, 55, 21);

        b0 = new Button("0");
        mPan1.add(b0);
        b0.reshape(75, 145, 55, 21);

        Equals2 = new Button("=");
        mPan1.add(Equals2);
        Equals2.reshape(135, 145, 55, 21);

        // Label for version number
        ARver = new Label("v. 1.0b1");
        mPan1.add(ARver);
        ARver.reshape(5, 204, 100, 21);


        /**********************
         *                    *
         *   T H I R D  T A B *
         *                    *
         **********************/

        mPan2.setLayout(null);

        // Add directions
        RomanTipPanel = new Panel();
        RomanTipPanel.setBackground(Color.pink);
        RomanTipPanel.setLayout(new BorderLayout(1, 1));
        RomanTipLabel = new Label("Roman to Arabic Conversion:");
        RomanTipPanel.add("West", RomanTipLabel);
        mPan2.add(RomanTipPanel);
        RomanTipPanel.reshape(5, 22, 185, 17);
        Rt0 = new Label("- Input limits: 16 characters,");
        Rt1 = new Label(" with value up to 4,999.");
        Rt2 = new Label("- Review Menu:");
        Rt3 = new Label("Items marked * are invalid.");
        Rt4 = new Label("''Restart'' to clear.");
        mPan2.add(Rt0);
        mPan2.add(Rt1);
        mPan2.add(Rt2);
        mPan2.add(Rt3);
        mPan2.add(Rt4);
        Rt0.reshape(10, 45, 180, 14);
        Rt1.reshape(20, 60, 180, 14);
        Rt2.reshape(10, 80, 180, 14);
        Rt3.reshape(20, 95, 180, 14);
        Rt4.reshape(20, 110, 180, 14);

        ArabicTipPanel = new Panel();
        ArabicTipPanel.setBackground(Color.pink);
        ArabicTipPanel.setLayout(new BorderLayout(1, 1));
        ArabicTipLabel = new Label("Arabic to Roman Conversion:");
        ArabicTipPanel.add("West", ArabicTipLabel);
        mPan2.add(ArabicTipPanel);
        ArabicTipPanel.reshape(5, 145, 185, 17);
        Rt0 = new Label("- Input limits: 4 digits (1-4,999).");
        Rt1 = new Label("- Overflow = limit exceeded.");
        mPan2.add(Rt0);
        mPan2.add(Rt1);
        Rt0.reshape(10, 168, 180, 14);
        Rt1.reshape(10, 188, 180, 14);

        



        /*******************
         *                 *
         *   F I N A L L Y *
         *                 *
         *******************/

        tabs.addTab("Roman-Arabic", mPan0);
        tabs.addTab("Arabic-Roman", mPan1);
        tabs.addTab(" ?", mPan2);
        add(tabs);

    }

    // paint function
    @Override
    public void paint(Graphics g) {
        f0 = new Font("SanSerif", Font.BOLD, 11);
        f1 = new Font("SanSerif", Font.PLAIN, 9);

        // Set up title
        g.setColor(Color.pink);
        g.fillRect(3, 3, 224, 21);
        g.setColor(Color.white);
        g.setFont(f0);
        g.drawString("Roman Numeral Converter", 5, 16);

        g.setFont(f1);
        g.setColor(Color.black);

        g.drawString("©1999", 10, 330);
        // The red text drawn at x 46, baseline 330, lies inside the box that handleEvent tests for
        // the mail link (45 < x < 125, 321 < y < 332).
        g.setColor(Color.red);
        g.drawString("Alex Sample", 46, 330);

    }

    // handleEvent function (for mouse clicks and button clicks)
    @Override
    public boolean handleEvent(Event event) {

        // ACTION_EVENT and MOUSE_UP return after their own handling, every other id returns at
        // default, and only MOUSE_DOWN and unmatched actions reach the hover update below the
        // switch.
        switch (event.id) {

// Handles button clicks
            case Event.ACTION_EVENT:
                // For a Button the argument is its label and for a Choice the selected item, so
                // the branches below dispatch on that text.
                String s = (String) event.arg;

                // Allows use of Choice boxes as direct numeric entry
                if (event.target == history) {
                    if (total != 0) {
                        total = 0;
                    }
                    selection = history.getSelectedItem();
                    on = false;
                    if (selection.equals("REVIEW REQUESTS . . .           ")) {
                        Results.setText("");
                    } else if (selection.indexOf(" ") > 1) {
                        Results.setText("Invalid number");
                        total = 1;  // Set total to 1 to avoid zero calculation
                    } else {
                        // on was just cleared, so calculate shows the value without logging the
                        // entry a second time.
                        RomanNumeral = selection;
                        calculate();
                        RomanNumeral = "";
                    }
                } else if (s.compareTo("A") < -4) {
                    // A non-empty ArabBuf means the last result is still shown, so the first new
                    // digit replaces it instead of appending to it.
                    if (ArabBuf.length() > 0) {
                        Results2.setText("");
                        ArabBuf = new StringBuffer("");
                    }
                    // Input is capped at four digits, and the new number is built from the
                    // displayed text.
                    if (ArabicNumeral.length() < 4) {
                        ArabicNumeral = Results2.getText() + s;
                        Results2.setText(ArabicNumeral);
                    }
                } else if (s.length() == 1 && s.compareTo("A") > -4) {
                    if (total != 0) {
                        Results.setText("");
                        total = 0;
                    }
                    if (RomanNumeral.length() < 16) {
                        RomanNumeral = Results.getText() + s;
                        on = true;
                        Results.setText(RomanNumeral);
                    }

                } else if (event.target == Clear) {
                    RomanNumeral = "";
                    Results.setText(RomanNumeral);
                    on = false;
                    history.select(0);
                } else if (event.target == Clear2) {
                    ArabicNumeral = "";
                    Results2.setText("");
                } else if (event.target == Equals) {
                    if (total != 0) {
                        Results.setText("");
                        total = 0;
                    }
                    // Selecting item 0 lets calculate log this numeral if it was typed.
                    history.select(0);
                    calculate();
                    RomanNumeral = "";
                } else if (event.target == Equals2) {
                    if (ArabBuf.length() > 0) {
                        Results2.setText("");
                        ArabBuf = new StringBuffer("");
                    }
                    ArabCalc();
                    ArabicNumeral = "";
                } else if (event.target == exit) {
                    getAppletContext().showDocument(blankURL);
                } else if (event.target == restart) {
                    // The Choice is replaced rather than emptied, which drops every logged entry;
                    // the new one needs the same bounds and placeholder as in the constructor
                    // because the handlers compare against that string.
                    mPan0.remove(history);
                    history = new Choice();
                    mPan0.add(history);
                    history.reshape(15, 163, 175, 21);
                    history.addItem("REVIEW REQUESTS . . .           ");
                    Results.setText("");
                    RomanNumeral = "";
                    Results2.setText("");
                    ArabicNumeral = "";
                    tabs.selectTab("Roman-Arabic");
                    tabs.refreshTabs();

                } else {
                    // Unhandled actions update the mouse position below
                    break;
                }
                return true;
            case Event.MOUSE_DOWN:
                break;
            case Event.MOUSE_UP:
                xPosNew = event.x;
                yPosNew = event.y;
                // A release opens the mail link only if the preceding press also fell inside the
                // box (in, set below) and the URLs were built.
                if (xPosNew > 45 && xPosNew < 125) {
                    if (yPosNew > 321 && yPosNew < 332 && in && canMail) {
                        getAppletContext().showDocument(url);
                    }
                }
                return true;
            default:
                return true;
        }
        // Reached only from MOUSE_DOWN or an unmatched action. y is shifted down one pixel before
        // the test, so a press at y 321 counts as inside, while a release there does not.
        xPos = event.x;
        yPos = event.y;
        yPos++;
        if (xPos > 45 && xPos < 125) {
            if (yPos > 321 && yPos < 332) {
                in = true;
            } else {
                in = false;
            }
        } else {
            in = false;
        }
        return true;
    }

    // ARABIC NUMERALS

    public void ArabCalc() {
        // Converts ArabicNumeral digit by digit from the right, prepending each place's Roman
        // group to ArabBuf. The place p = ArabHowLong - ArabCounter - 1 selects a six-slot block
        // starting at 6p. For example, 1994 gives IV for the 4, then XC, then CM, then
        // romanSymbols[19], M, producing MCMXCIV.
        Results2.setText("");
        ArabHowLong = ArabicNumeral.length();
        ArabCounter = ArabHowLong - 1;


        // For an empty ArabicNumeral, ArabCounter starts at -1, so the loop is skipped and the
        // display shows ArabBuf as it stands.
        while (ArabCounter > -1) {

            // The whole number is checked on every pass. With at most four digits ArabCounter is
            // at most 3, so subtracting 10 ends the loop after a single overflow message. The
            // check also keeps thousands digits 5 to 9 from indexing past slot 22.
            if (Integer.parseInt(ArabicNumeral) > 4999) {
                ArabBuf.insert(0, "*** Overflow ***");
                ArabCounter = ArabCounter - 10;
            } else {
                theDigit = Integer.parseInt(String.valueOf(ArabicNumeral.charAt(ArabCounter)));
                if (theDigit < 6 && theDigit > 0) {
                    // Digits 1 to 5 map directly; for example, a tens digit 4 gives slot 4 + 6 =
                    // 10, XL.
                    ArabBuf.insert(0, romanSymbols[theDigit + 6 * (ArabHowLong - ArabCounter - 1)]);
                } else if (theDigit == 9) {
                    // Nine uses the sixth slot of its block: IX, XC or CM.
                    ArabBuf.insert(0, romanSymbols[6 + 6 * (ArabHowLong - ArabCounter - 1)]);
                } else if (theDigit == 0) {  //do nothing.
                } else {
                    // Six to eight are the one-to-three group prefixed by the five, and since both
                    // inserts go to position 0, the five is inserted second. For a tens digit 7,
                    // slot 8 gives XX, then slot 11 puts L in front, giving LXX.
                    ArabBuf.insert(0, romanSymbols[theDigit - 5 + 6 * (ArabHowLong - ArabCounter - 1)]);
                    ArabBuf.insert(0, romanSymbols[5 + 6 * (ArabHowLong - ArabCounter - 1)]);
                }

                ArabCounter = ArabCounter - 1;
            }
        }
        Results2.setText(ArabBuf.toString());
        ArabicNumeral = "";

    }




    // ROMAN NUMERALS

    public void calculate() {

        // Parses RomanNumeral greedily: letters are appended to buf while buf still equals a table
        // symbol. When the next letter breaks the match, the previous group is committed, its
        // value is added to total, and a new group starts with that letter. Each group's index
        // must not exceed the levels entry of the group before it.
        Results.setText("");
        howLong = RomanNumeral.length();
        locations = new int[howLong + 1];
        // locations[i] keeps the levels entry of the i-th committed group; slot 0 holds 22, the
        // highest index, so a numeral made of one group always passes the final check.
        locations[0] = 22;


        buf = new StringBuffer();
        counter = 0;
        validity = true;
        nextLocation = 22;
        tempLocation = 22;
        int i = 0;
        total = 0;
        index = 0;

        while (counter < howLong) {

            letter = RomanNumeral.charAt(counter);
            buf.append(letter);
            tempIndex = search(buf.toString());

            if (tempIndex < 0)  // Erases buffer if no group of numerals found
            {
                i++;
                locations[i] = levels[index];
                // The group just committed is checked against the limit left by the committed
                // group before it; i > 1 skips the comparison with the slot-0 entry.
                if (i > 1 && locations[i - 1] < index) {
                    validity = false;
                }

                total = total + values[index];
                buf = new StringBuffer();
                buf.append(letter);
                index = search(buf.toString());
            } else {
                index = tempIndex;
            }
            counter = counter + 1;
        }

        // The final group is checked against the last committed one. For XIV, X commits with limit
        // 6 and IV is index 4, so it is valid with total 10 + 4 = 14. For VV, the first V leaves
        // limit 3 and the second V is index 5, so it is invalid.
        if (locations[i] < index) {
            validity = false;
        }

        // Empty input leaves index at 0, and values[0] is 0, so total stays 0 and the display is
        // blanked.
        total = total + values[index];

        if (total == 0) {
            Results.setText("");
        } else if (validity == true) {
            Results.setText(Integer.toString(total));
            // Only typed input entered while the placeholder is selected is logged; invalid
            // numerals get the " *" suffix that the history branch tests for.
            if (on == true) {
                if (history.getSelectedIndex() == 0) {
                    history.addItem(RomanNumeral);
                }
            }
        } else {
            Results.setText("Invalid number");
            if (on == true) {
                if (history.getSelectedIndex() == 0) {
                    history.addItem(RomanNumeral + " *");
                }
            }
        }
        // Clearing on means the next entry is logged only if letters are typed again.
        on = false;
    }

    public int search(String checkString) {

        // Starts at 1 because SetupArray never fills slot 0, whose null would fail equals. Returns
        // the first matching index, or -1, which calculate treats as the end of a group.
        for (int i = 1; i < romanSymbols.length; i++) {
            if (romanSymbols[i].equals(checkString)) {
                return i;
            }
        }
        return -1;
    }

    public void SetupArray() {
        // Fills six slots per decimal place: 1 to 6 hold I, II, III, IV, V, IX; 7 to 12 hold the
        // tens; 13 to 18 the hundreds; 19 to 22 the thousands. ArabCalc addresses them as digit +
        // 6 × place. levels for D (17) is 15, so DCCC passes but DCD fails, since CD is index 16.
        romanSymbols[22] = "MMMM";
        levels[22] = 18;
        values[22] = 4000;
        romanSymbols[21] = "MMM";
        levels[21] = 18;
        values[21] = 3000;
        romanSymbols[20] = "MM";
        levels[20] = 18;
        values[20] = 2000;
        romanSymbols[19] = "M";
        levels[19] = 18;
        values[19] = 1000;
        romanSymbols[18] = "CM";
        levels[18] = 12;
        values[18] = 900;
        romanSymbols[17] = "D";
        levels[17] = 15;
        values[17] = 500;
        romanSymbols[16] = "CD";
        levels[16] = 12;
        values[16] = 400;
        romanSymbols[15] = "CCC";
        levels[15] = 12;
        values[15] = 300;
        romanSymbols[14] = "CC";
        levels[14] = 12;
        values[14] = 200;
        romanSymbols[13] = "C";
        levels[13] = 12;
        values[13] = 100;
        romanSymbols[12] = "XC";
        levels[12] = 6;
        values[12] = 90;
        romanSymbols[11] = "L";
        levels[11] = 9;
        values[11] = 50;
        romanSymbols[10] = "XL";
        levels[10] = 6;
        values[10] = 40;
        romanSymbols[9] = "XXX";
        levels[9] = 6;
        values[9] = 30;
        romanSymbols[8] = "XX";
        levels[8] = 6;
        values[8] = 20;
        romanSymbols[7] = "X";
        levels[7] = 6;
        values[7] = 10;
        romanSymbols[6] = "IX";
        levels[6] = 0;
        values[6] = 9;
        romanSymbols[5] = "V";
        levels[5] = 3;
        values[5] = 5;
        romanSymbols[4] = "IV";
        levels[4] = 0;
        values[4] = 4;
        romanSymbols[3] = "III";
        levels[3] = 0;
        values[3] = 3;
        romanSymbols[2] = "II";
        levels[2] = 0;
        values[2] = 2;
        romanSymbols[1] = "I";
        levels[1] = 0;
        values[1] = 1;
    }
}
