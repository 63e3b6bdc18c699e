import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: zombies and police walk down the screen, the player shoots the zombies and spares
 * the police. The menu, the cards between levels and the score table are drawn here too.
 */
public class GameScreen extends Canvas implements Runnable, CommandListener
{
    //
    // What the canvas shows. The first four are left for the menu by Fire or "Меню".
    //
    static final int MENU = 0;
    static final int SCORES = 1;
    static final int CONTROLS = 2;
    static final int ABOUT = 3;
    /**
     * The checks state <= ABOUT need MENU to ABOUT to be the four lowest values.
     */
    static final int LEVEL_CARD = 4;
    static final int PLAY = 5;
    /**
     * LEVEL_DONE, WON and LOST must stay consecutive and in this order, because paint reads
     * CARD_TITLES[state - LEVEL_DONE].
     */
    static final int LEVEL_DONE = 6;
    static final int WON = 7;
    static final int LOST = 8;

    // The title of each end card, from LEVEL_DONE on
    private static final int[] CARD_TITLES = {12, 11, 10};
    // The menu's string ids; "Продолжить" (0) is shown only while a game is paused
    private static final int[] MENU_ITEMS = {0, 1, 2, 3, 4, 6};
    // The keys named on the controls screen, in the order of ids 17 to 21
    private static final String[] CONTROL_KEYS = {"2", "8", "4", "6", "5"};

    static final int ZOMBIES_PER_LEVEL = 10;
    static final int LAST_LEVEL = 3;
    // Pixels the crosshair moves a key press
    private static final int AIM_STEP = 8;
    // Ticks between two walkers
    private static final int SPAWN_TICKS = 30;

    private ZombieBusterMIDlet midlet;
    private Display display;
    private NameEntryForm nameForm;
    ScoreTable scoreTable;
    private Font font;
    private Command menuCommand;
    private Random random = new Random();
    private Thread thread;

    // Sprites by kind (0 zombie, 1 policeman), and their sizes when no image could be loaded
    private Image[] sprites = new Image[2];
    /**
     * These sizes also bound hit tests, the spawn range and removal at the bottom; a loaded
     * image's own size replaces them.
     */
    private int[] spriteWidth = {16, 16};
    private int[] spriteHeight = {24, 24};

    int state = MENU;
    int menuIndex;
    // A game stands paused behind the menu
    boolean paused;
    int level;
    int score;
    int zombiesShot;
    int aimX;
    int aimY;
    private int spawnTimer;
    // Each walker is an int[] {x, y, kind}
    Vector walkers = new Vector();

    public GameScreen(ZombieBusterMIDlet midlet, Display display)
    {
        this.midlet = midlet;
        this.display = display;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        nameForm = new NameEntryForm(display, this);
        scoreTable = new ScoreTable(nameForm, getWidth(), getHeight(), font);

        sprites[0] = ZombieBusterMIDlet.loadImage("zombie");
        sprites[1] = ZombieBusterMIDlet.loadImage("police");
        for (int kind = 0; kind < sprites.length; ++kind)
        {
            if (sprites[kind] != null)
            {
                spriteWidth[kind] = sprites[kind].getWidth();
                spriteHeight[kind] = sprites[kind].getHeight();
            }
        }

        menuCommand = new Command(StringResources.getString(22), Command.SCREEN, 1);
        addCommand(menuCommand);
        setCommandListener(this);
    }

    public void start()
    {
        // The old thread's loop then ends, since run goes on only while thread is its own.
        thread = new Thread(this);
        thread.start();
    }

    public void stop()
    {
        thread = null;
    }

    public void run()
    {
        Thread current = Thread.currentThread();
        while (thread == current)
        {
            tick();
            repaint();
            try
            {
                // At most ten ticks a second, so SPAWN_TICKS of 30 puts at least 3 s between
                // walkers.
                Thread.sleep(100);
            }
            catch (InterruptedException exception)
            {
            }
        }
    }

    //
    // Moves the walkers one step and sends a new one in now and then
    //
    synchronized void tick()
    {
        if (state != PLAY)
        {
            return;
        }
        // Backwards, so removing element i skips none of the rest.
        for (int i = walkers.size() - 1; i >= 0; --i)
        {
            int[] walker = (int[]) walkers.elementAt(i);
            // Each level they come faster
            walker[1] += level;
            // A walker is gone once its bottom reaches the edge: a 24 px sprite on a 176 px screen
            // goes at y 152.
            if (walker[1] + spriteHeight[walker[2]] >= getHeight())
            {
                walkers.removeElementAt(i);
                // A zombie that gets through ends the game; a policeman just leaves
                if (walker[2] == 0)
                {
                    state = LOST;
                    // The rest stay unmoved this tick and nothing more is spawned.
                    return;
                }
            }
        }
        // startLevel sets the timer to 0, so the first walker comes on the first tick of play.
        if (--spawnTimer <= 0)
        {
            spawnTimer = SPAWN_TICKS;
            // About one walker in four is a policeman
            int kind = random.nextInt(4) == 0 ? 1 : 0;
            // x runs from 0 to width - sprite width - 1, so the sprite stays on screen; nextInt
            // needs that bound to be positive. y starts below the top line of text.
            walkers.addElement(new int[] {random.nextInt(getWidth() - spriteWidth[kind]),
                font.getHeight(), kind});
        }
    }

    //
    // Pauses a game being played and opens the menu on "Продолжить"
    //
    synchronized void pause()
    {
        if (state == PLAY)
        {
            paused = true;
            state = MENU;
            menuIndex = 0;
        }
    }

    /**
     * Neither c nor d is looked at. In play this pauses, on the menu screens it goes back to the
     * menu, and on the cards it does nothing.
     */
    public synchronized void commandAction(Command c, Displayable d)
    {
        if (state == PLAY)
        {
            pause();
        }
        else if (state <= ABOUT)
        {
            state = MENU;
        }
        repaint();
    }

    //
    // Called by the NameEntryForm once the player's name is known
    //
    public synchronized void nameEntered()
    {
        scoreTable.addScore(score);
        scoreTable.saveRecords();
        state = SCORES;
    }

    protected synchronized void keyPressed(int keyCode)
    {
        // The digits are read as well as the game actions, since not every phone maps them
        int action;
        switch (keyCode)
        {
            case KEY_NUM2: action = UP; break;
            case KEY_NUM8: action = DOWN; break;
            case KEY_NUM4: action = LEFT; break;
            case KEY_NUM6: action = RIGHT; break;
            case KEY_NUM5: action = FIRE; break;
            default: action = getGameAction(keyCode);
        }

        if (state == MENU)
        {
            int first = firstMenuItem();
            int items = MENU_ITEMS.length - first;
            if (action == UP)
            {
                // Adding items - 1 keeps the value from going negative: Up from 0 gives items - 1,
                // the last item.
                menuIndex = (menuIndex + items - 1) % items;
            }
            else if (action == DOWN)
            {
                menuIndex = (menuIndex + 1) % items;
            }
            else if (action == FIRE)
            {
                choose(MENU_ITEMS[first + menuIndex]);
            }
        }
        else if (state == PLAY)
        {
            if (action == UP)
            {
                aimY = Math.max(aimY - AIM_STEP, 0);
            }
            else if (action == DOWN)
            {
                // The crosshair's centre stays on screen: 0 to height - 1 here, and 0 to width - 1
                // below.
                aimY = Math.min(aimY + AIM_STEP, getHeight() - 1);
            }
            else if (action == LEFT)
            {
                aimX = Math.max(aimX - AIM_STEP, 0);
            }
            else if (action == RIGHT)
            {
                aimX = Math.min(aimX + AIM_STEP, getWidth() - 1);
            }
            else if (action == FIRE)
            {
                shoot();
            }
        }
        else if (action == FIRE)
        {
            if (state <= ABOUT)
            {
                state = MENU;
            }
            else if (state == LEVEL_CARD)
            {
                state = PLAY;
            }
            else if (state == LEVEL_DONE)
            {
                startLevel(level + 1);
            }
            else
            {
                // The game is over, won or lost: the player's name goes with the score
                display.setCurrent(nameForm);
            }
        }
        repaint();
    }

    //
    // The index in MENU_ITEMS of the first item shown: "Продолжить" only while a game is paused
    //
    private int firstMenuItem()
    {
        return paused ? 0 : 1;
    }

    //
    // Carries out the menu item with string id item
    //
    private void choose(int item)
    {
        switch (item)
        {
            case 0:
                paused = false;
                state = PLAY;
                break;
            case 1:
                paused = false;
                // Only a new game zeroes the score. startLevel keeps it, so three levels of ten
                // zombies at 10 points give 300.
                score = 0;
                startLevel(1);
                break;
            case 2:
                state = SCORES;
                break;
            case 3:
                state = CONTROLS;
                break;
            case 4:
                state = ABOUT;
                break;
            default:
                // Any other id, here 6, the last item, ends the MIDlet.
                midlet.destroyApp(true);
        }
    }

    private void startLevel(int n)
    {
        level = n;
        zombiesShot = 0;
        walkers.removeAllElements();
        spawnTimer = 0;
        aimX = getWidth() / 2;
        aimY = getHeight() / 2;
        state = LEVEL_CARD;
    }

    //
    // Fires at the crosshair's centre and hits the walker drawn on top there, if any
    //
    private void shoot()
    {
        // From the last walker back, as paintPlay draws later walkers over earlier ones.
        for (int i = walkers.size() - 1; i >= 0; --i)
        {
            int[] walker = (int[]) walkers.elementAt(i);
            if (aimX >= walker[0] && aimX < walker[0] + spriteWidth[walker[2]]
                && aimY >= walker[1] && aimY < walker[1] + spriteHeight[walker[2]])
            {
                // Hitting a policeman ends the game at once; he stays and the score is unchanged.
                if (walker[2] == 1)
                {
                    state = LOST;
                    return;
                }
                walkers.removeElementAt(i);
                score += 10;
                // The state leaves PLAY at the tenth zombie, so the count never passes
                // ZOMBIES_PER_LEVEL. Walkers left over are cleared by startLevel.
                if (++zombiesShot == ZOMBIES_PER_LEVEL)
                {
                    state = level == LAST_LEVEL ? WON : LEVEL_DONE;
                }
                return;
            }
        }
    }

    protected synchronized void paint(Graphics g)
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);

        if (state == SCORES)
        {
            scoreTable.paint(g);
            return;
        }
        else if (state == PLAY)
        {
            paintPlay(g);
            return;
        }

        Vector lines = new Vector();
        // Stays 0 off the menu, so the first line, the heading, is drawn white.
        int chosen = 0;
        if (state == MENU)
        {
            if (paused)
            {
                lines.addElement(StringResources.getString(23));
            }
            chosen = lines.size() + menuIndex;
            for (int i = firstMenuItem(); i < MENU_ITEMS.length; ++i)
            {
                lines.addElement(StringResources.getString(MENU_ITEMS[i]));
            }
        }
        else if (state == CONTROLS)
        {
            lines.addElement(StringResources.getString(14));
            for (int i = 0; i < CONTROL_KEYS.length; ++i)
            {
                lines.addElement(StringResources.getString(17 + i) + ": " + CONTROL_KEYS[i]);
            }
        }
        else if (state == ABOUT)
        {
            lines.addElement(StringResources.getString(4));
            wrap(StringResources.getString(32), lines);
        }
        else
        {
            // LEVEL_DONE, WON and LOST take titles 12, 11 and 10; the second line of every card is
            // 13.
            lines.addElement(state == LEVEL_CARD ? StringResources.getString(9) + " " + level
                : StringResources.getString(CARD_TITLES[state - LEVEL_DONE]));
            lines.addElement(StringResources.getString(13));
        }
        paintLines(g, lines, chosen);
    }

    //
    // Draws the lines centred on the screen with a 1 px shadow, the chosen line in white and
    //    the rest in grey, as ScoreTable.paint does
    //
    private void paintLines(Graphics g, Vector lines, int chosen)
    {
        // Centres n lines spaced h + 3 apart, a block n(h + 3) - 3 high: 3 lines of a 12 px font
        // on a 176 px screen start at y 67.
        int y = (getHeight() - (font.getHeight() + 3) * lines.size() + 3) / 2;
        for (int i = 0; i < lines.size(); ++i)
        {
            String line = (String) lines.elementAt(i);
            int x = (getWidth() - font.stringWidth(line)) / 2;
            g.setColor(64, 64, 64);
            g.drawString(line, x, y, Graphics.TOP|Graphics.LEFT);
            if (i == chosen)
            {
                g.setColor(255, 255, 255);
            }
            else
            {
                g.setColor(128, 128, 128);
            }
            g.drawString(line, x + 1, y + 1, Graphics.TOP|Graphics.LEFT);
            y += font.getHeight() + 3;
        }
    }

    //
    // Breaks text into lines no wider than the screen, at the spaces, and adds them to lines
    //
    private void wrap(String text, Vector lines)
    {
        int start = 0;
        while (start < text.length())
        {
            int end = start;
            while (end < text.length())
            {
                int space = text.indexOf(' ', end + 1);
                if (space < 0)
                {
                    space = text.length();
                }
                // end > start lets the first word through even when it is wider than the screen,
                // so every line holds a word and the loop moves on.
                if (end > start && font.stringWidth(text.substring(start, space)) > getWidth())
                {
                    break;
                }
                end = space;
            }
            lines.addElement(text.substring(start, end));
            // Skips the space the line broke at; after the last word start passes the end and the
            // loop stops.
            start = end + 1;
        }
    }

    private void paintPlay(Graphics g)
    {
        for (int i = 0; i < walkers.size(); ++i)
        {
            int[] walker = (int[]) walkers.elementAt(i);
            int kind = walker[2];
            // A sprite that could not be loaded is drawn as a rectangle of its size
            if (sprites[kind] != null)
            {
                g.drawImage(sprites[kind], walker[0], walker[1], Graphics.TOP|Graphics.LEFT);
            }
            else
            {
                g.setColor(0, kind == 0 ? 160 : 0, kind == 0 ? 0 : 200);
                g.fillRect(walker[0], walker[1], spriteWidth[kind], spriteHeight[kind]);
            }
        }

        g.setColor(255, 0, 0);
        // Four 5 px arms around a 3 px gap centred on (aimX, aimY), the point shoot tests.
        g.drawLine(aimX - 6, aimY, aimX - 2, aimY);
        g.drawLine(aimX + 2, aimY, aimX + 6, aimY);
        g.drawLine(aimX, aimY - 6, aimX, aimY - 2);
        g.drawLine(aimX, aimY + 2, aimX, aimY + 6);

        String scoreLine = StringResources.getString(28) + ": " + score;
        g.setColor(255, 255, 255);
        g.drawString(StringResources.getString(9) + " " + level, 0, 0, Graphics.TOP|Graphics.LEFT);
        g.drawString(scoreLine, getWidth() - font.stringWidth(scoreLine), 0,
            Graphics.TOP|Graphics.LEFT);
    }
}
