/*
 * Drives the one shared game through Phone, calling its key handler and tick directly while the
 * game thread is stopped, and checks the resulting state, score and walkers. Phone.newGame leaves
 * level 1 in PLAY, with score 0, no walkers and the crosshair centred.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class GameScreenTest
{
    private GameScreen game;

    @Before
    public void startTheGame() throws InterruptedException
    {
        Phone.start();
        game = Phone.game;
    }

    @Test
    public void shotsAndWalkersDecideTheGame() throws InterruptedException
    {
        Phone.newGame();
        // The walker's corner sits 2 px up and left of the crosshair, so the shot lands inside it.
        Phone.shoot(0);
        assertEquals(10, game.score);
        assertEquals(0, game.walkers.size());
        Phone.shoot(1);
        assertEquals(GameScreen.LOST, game.state);

        Phone.newGame();
        // One tick at level 1 moves it to h − 24, and a 24 px sprite (the fallback size) then
        // touches the bottom, since (h − 24) + 24 = h.
        int[] police = {0, game.getHeight() - 25, 1};
        game.walkers.addElement(police);
        game.tick();
        assertEquals(GameScreen.PLAY, game.state);
        assertFalse(game.walkers.contains(police));
        game.walkers.addElement(new int[] {0, game.getHeight() - 25, 0});
        game.tick();
        assertEquals(GameScreen.LOST, game.state);
    }

    @Test
    public void tenZombiesFinishALevelAndTheThirdLevelWins() throws InterruptedException
    {
        Phone.newGame();
        // Ten zombies at 10 points on each of three levels make 300. On LEVEL_DONE, one Fire opens
        // the next level card and a second Fire starts play.
        for (int level = 1; level <= GameScreen.LAST_LEVEL; ++level)
        {
            assertEquals(level, game.level);
            for (int i = 0; i < GameScreen.ZOMBIES_PER_LEVEL; ++i)
            {
                assertEquals(GameScreen.PLAY, game.state);
                Phone.shoot(0);
            }
            if (level < GameScreen.LAST_LEVEL)
            {
                assertEquals(GameScreen.LEVEL_DONE, game.state);
                game.keyPressed(Canvas.KEY_NUM5);
                assertEquals(GameScreen.LEVEL_CARD, game.state);
                game.keyPressed(Canvas.KEY_NUM5);
            }
        }
        assertEquals(GameScreen.WON, game.state);
        assertEquals(300, game.score);
    }

    @Test
    public void theNameAndScoreGoIntoTheStoredTable() throws Exception
    {
        Phone.newGame();
        Phone.shoot(0);
        Phone.shoot(1);
        game.keyPressed(Canvas.KEY_NUM5);
        NameEntryForm form = (NameEntryForm) Phone.current();
        ((TextField) form.get(0)).setString("Zed");
        // OK is read from the form's private field, so the test sends the same command a player
        // would.
        Field ok = NameEntryForm.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        form.commandAction((Command) ok.get(form), form);

        assertSame(game, Phone.current());
        assertEquals(GameScreen.SCORES, game.state);
        assertEquals(0, game.scoreTable.indexOfName());
        assertEquals(10, game.scoreTable.topScore());
        // A second table, built from the record store, reads the row back, so the score was saved
        // and not only held in memory.
        ScoreTable stored = new ScoreTable(form, 176, 176, null);
        assertEquals(0, stored.indexOfName());
        assertEquals(10, stored.topScore());
    }
}
