import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once for all tests, as a phone does: MicroEmulator's headless launcher runs
 * the MIDlet with an in-memory record store. The game thread is stopped, so the tests move the
 * game themselves.
 */
final class Phone
{
    static ZombieBusterMIDlet midlet;
    static Display display;
    static GameScreen game;

    static synchronized void start() throws InterruptedException
    {
        // Only the first call starts the MIDlet; every test class then shares it.
        if (midlet == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "ZombieBusterMIDlet"});
            midlet = (ZombieBusterMIDlet) MIDletBridge.getCurrentMIDlet();
            display = Display.getDisplay(midlet);
            game = (GameScreen) current();
            game.stop();
        }
    }

    //
    // What the display shows once the events queued before have been handled
    //
    static Displayable current() throws InterruptedException
    {
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the events queued before it; after 5 s the wait returns
        // regardless.
        display.callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
        return display.getCurrent();
    }

    //
    // From the menu, "Новая игра" and Fire on the level card
    //
    static void newGame() throws InterruptedException
    {
        start();
        // Unpaused at index 0, so the first Fire picks "Новая игра" whatever the game was doing.
        game.state = GameScreen.MENU;
        game.paused = false;
        game.menuIndex = 0;
        game.keyPressed(Canvas.KEY_NUM5);
        game.keyPressed(Canvas.KEY_NUM5);
    }

    //
    // Puts a walker of the kind (0 zombie, 1 policeman) under the crosshair and fires
    //
    static void shoot(int kind)
    {
        // 2 px inside the sprite's corner and last in the Vector, so shoot, searching backwards,
        // hits this one.
        game.walkers.addElement(new int[] {game.aimX - 2, game.aimY - 2, kind});
        game.keyPressed(Canvas.KEY_NUM5);
    }
}
