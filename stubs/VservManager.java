// Stand-in for the Vserv ad SDK's VservManager. The ad service is not rebuilt here: this class
// shows no ad and fetches nothing, it only hands control back to the MIDlet as the MIDlet
// expects once an ad is over.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager
{
    // Set when the start ad is over; from then on the MIDlet starts the game itself.
    public static boolean startMainApp;

    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    //
    // No start ad: the game screen is created, shown and started at once
    //
    public void showAtStart()
    {
        startMainApp = true;
        ZombieBusterMIDlet app = (ZombieBusterMIDlet) midlet;
        app.constructorMainApp();
        app.startMainApp();
    }

    //
    // No end ad: the MIDlet ends at once
    //
    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
