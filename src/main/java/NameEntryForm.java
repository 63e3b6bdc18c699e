/*
 * Collects the player's name on a form and, when OK is pressed, notifies the game screen and makes
 * it current; getPlayerName then returns the entered text, or "Player" if the field was left empty
 * or nothing has been entered yet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameEntryForm extends Form implements CommandListener
{
    private String playerName;
    private GameScreen nextScreen;
    private TextField nameField;
    private Display display;
    private Command okCommand;

    public NameEntryForm(Display display, GameScreen nextScreen)
    {
        super(StringResources.getString(2));
        this.display = display;
        this.nextScreen = nextScreen;
        this.setCommandListener(this);

        playerName = "Player";

        // The field starts empty and accepts at most 11 characters of any kind.
        nameField = new TextField(StringResources.getString(25) + ":", "", 11, TextField.ANY);
        this.append(nameField);
        nameField.setString("");

        okCommand = new Command(StringResources.getString(26), Command.OK, 1);
        this.addCommand(okCommand);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if(c == okCommand)
        {
            playerName = nameField.getString();
            // An empty entry falls back to the default, so getPlayerName never returns an empty
            // string.
            if(playerName.length()==0)
            {
                playerName = "Player";
            }
            nextScreen.nameEntered();
            display.setCurrent(this.nextScreen);
        }
    }

    public final String getPlayerName()
    {
        return playerName;
    }
}
