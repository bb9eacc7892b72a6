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
            g_i = (new i(this, null));
            g_i.B();
            i.a_25 = Display.getDisplay(this);
            i.a_25.setCurrent(g_i);
            // Queues the canvas to run on the event thread once it is current.
            i.a_25.callSerially(g_i);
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
        i.C();
        i.x();
    }

    public final void destroyApp(boolean flag)
    {
        if(g_i != null)
            i.E();
    }

    private static i g_i = null;

    public static GloftIMRT instance;

}
