/*
 * Runs the MIDlet lifecycle and holds the game back behind a start advertisement. Until the static
 * VservManager.startMainApp flag is set, startApp only shows that advertisement and pauseApp does
 * nothing; once the flag is set, they start and pause the GameScreen. constructorMainApp must
 * build the game screen before startMainApp or pauseMainApp runs, since both use it. destroyApp
 * stops the game and shows an end advertisement once.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class ZombieBusterMIDlet extends MIDlet
{

    private boolean started;
    public boolean running;
    private GameScreen gameScreen;
    /**
     * These static flags make the start and end advertisements each get set up at most once, even
     * if the lifecycle method is called again.
     */
    static boolean isEndInstanceRunning;
    static boolean isStartInstanceRunning;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;


    /**
     * Resets the state and creates the game screen on this MIDlet's display; it must run before
     * startMainApp, which shows and starts that screen.
     */
    public void constructorMainApp()
    {
        gameScreen = null;
        started = false;
        running = false;

        gameScreen = new GameScreen(this, Display.getDisplay(this));
    }
     protected void startApp()
    {
        if (VservManager.startMainApp)
        {
            startMainApp();

        } else
        {
                    // Show the start advertisement only once
                    if (isStartInstanceRunning == true)
                    {
                        return;
                    }
                    // Set before the ad manager is created, so a startApp call that arrives while
                    // the advertisement is still showing returns early.
                    isStartInstanceRunning = true;
                    configHashTable = new Hashtable();
                    configHashTable.put("staticAdOnlyOnFailure", "false");

                        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
                    
                    configHashTable.put("zoneId","YOUR_ZONE_ID");
                    configHashTable.put("viewMandatory", "true");
                    configHashTable.put("staticAdPosition", "0");
                    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                    configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
                    configHashTable.put("showAds","true");

                    VservManager vservManager = new VservManager(this, configHashTable);
                    vservManager.showAtStart();
                   
               }
    }

    public void pauseApp()
    {
        if(!VservManager.startMainApp)
            return;
        else
            pauseMainApp();
    }
    /**
     * Loads "/" + filename + ".png" from the jar, e.g. "title" gives "/title.png"; returns null
     * when loading fails, so callers must check the result.
     */
    protected static Image loadImage(String filename)
    {
        Image image = null;

        try {
            image =
                    Image.createImage(
                    "/" + filename + ".png");
        } catch (IOException ex) {
            System.out.println("Image " + filename + " could not be loaded.");
         }

        return image;
    }

    public void destroyApp(boolean flag)
    {
        // gameScreen stays null if constructorMainApp never ran.
        if(gameScreen!=null)
        {
            gameScreen.stop();
        }
        vservMidlet=this;

        // Show the end advertisement only once
        if (isEndInstanceRunning == true)
        {
            return;
        }
        isEndInstanceRunning = true;

        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");

        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
         configHashTable.put("zoneId","YOUR_ZONE_ID");

        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");

        configHashTable.put("showAds","true");

        VservManager vservManager = new VservManager(vservMidlet, configHashTable);
        vservManager.showAtEnd();


    }
 
    /**
     * The started flag lets this run only once, so a later startApp after a pause does not make
     * the screen current and start it a second time.
     */
    protected void startMainApp()
    {
        if(started)
            return;
        started = true;

        Display display = Display.getDisplay(this);
        running = false;

        display.setCurrent(gameScreen);
        gameScreen.start();

    }
    public void pauseMainApp() {
        gameScreen.pause();
    }

}
