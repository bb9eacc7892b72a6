import javax.microedition.lcdui.Canvas;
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
        // The canvas is created only on the first start; later calls after pauseApp resume the
        // existing one instead of rebuilding it.
        if(g_i == null)
        {
            g_i = (new Game(this, null));
            g_i.B();
            Game.a_25 = Display.getDisplay(this);
            Game.a_25.setCurrent(g_i);
            // Queues the canvas to run on the event thread once it is current.
            Game.a_25.callSerially(g_i);
            g_i.B();
        } else
        {
            g_i.D();
            ((Canvas) g_i).repaint();
            ((Canvas) g_i).serviceRepaints();
        }
    }

    public final void pauseApp()
    {
        Game.C();
        Game.x();
    }

    public final void destroyApp(boolean flag)
    {
        if(g_i != null)
            Game.E();
    }

    private static Game g_i = null;

    public static GloftIMRT instance;

}
