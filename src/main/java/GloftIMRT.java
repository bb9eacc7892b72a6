/*
 * Ties a Game to the MIDlet lifecycle: the first start builds, shows and queues it; later starts
 * resume and repaint it; pause suspends it and clears keys; destroy quits it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftIMRT extends MIDlet
{

    public GloftIMRT()
    {
        instance = this;
    }

    public final void startApp()
    {
        // The game field is static and is set only here, so every start after a pause resumes the
        // existing Game.
        if(game == null)
        {
            game = new Game(this, null);
            game.setUp();
            Game.display = Display.getDisplay(this);
            Game.display.setCurrent(game);
            Game.display.callSerially(game);
            game.setUp();
        } else
        {
            game.resumeLoop();
            game.repaint();
            game.serviceRepaints();
        }
    }

    public final void pauseApp()
    {
        Game.suspendLoop();
        Game.forgetKeys();
    }

    public final void destroyApp(boolean unconditional)
    {
        if(game != null)
            Game.quit();
    }

    private static Game game = null;

    public static GloftIMRT instance;

}
