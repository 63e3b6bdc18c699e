/*
 * Checks that the start path leaves the game screen shown, then that the menu pauses and resumes a
 * game in place and that its exit item ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// Runs last (surefire's alphabetical order), and its exit last of all: it ends the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZombieBusterMIDletTest
{
    @Test
    public void adFlowEndsWithTheGameScreenShown() throws InterruptedException
    {
        Phone.start();
        // The VservManager stub's showAtStart builds and starts the game with no ad shown.
        assertTrue(Phone.current() instanceof GameScreen);
    }

    @Test
    public void menuPausesAndContinuesTheGameAndExitEndsTheMidlet() throws InterruptedException
    {
        GameScreen game = Phone.game;
        Phone.newGame();
        Phone.shoot(0);
        int[] walker = {0, 40, 0};
        game.walkers.addElement(walker);

        game.commandAction(null, game);
        assertEquals(GameScreen.MENU, game.state);
        // The menu opened on item 0, "Продолжить", so Fire resumes play with the score and walkers
        // untouched.
        game.keyPressed(Canvas.KEY_NUM5);
        assertEquals(GameScreen.PLAY, game.state);
        assertEquals(10, game.score);
        assertSame(walker, game.walkers.lastElement());

        Phone.midlet.pauseApp();
        assertEquals(GameScreen.MENU, game.state);
        assertTrue(game.paused);

        // Up from the first item wraps round to "Выйти"
        game.keyPressed(Canvas.KEY_NUM2);
        // With a game paused the menu has 6 items, so Up from 0 gives (0 + 6 − 1) % 6 = 5, string
        // id 6, which falls to destroyApp.
        game.keyPressed(Canvas.KEY_NUM5);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
