/*
 * Runs the game as a MIDlet. The constructor publishes the instance in a static field, and each
 * start shows one canvas that is created on first start, then prints several platform properties
 * to the console.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FightMIDlet extends MIDlet {

    /**
     * Set by the constructor so that other code can reach the running MIDlet statically.
     */
    public static MIDlet midlet = null;

    private static GameCanvas gameScreen = null;

    public FightMIDlet()
    {
        midlet = this;
    }

    protected void destroyApp(boolean flag)
    {}

    protected void pauseApp()
    {}

    protected void startApp()
    {
        if (gameScreen == null)
        {
            // Created only on the first start, so a restart after pauseApp shows the same canvas.
            gameScreen = new GameCanvas();            
        }
        Display.getDisplay(midlet).setCurrent(gameScreen);

        System.out.println("===========================");

        System.out.println(System.getProperty("microedition.profiles"));
        System.out.println(System.getProperty("microedition.configuration"));
        System.out.println(System.getProperty("microedition.locale"));
        System.out.println(System.getProperty("microedition.platform"));
        System.out.println(System.getProperty("microedition.encoding"));
        
      
        System.out.println("===========================");
      
    }

   

    public final void quit()
    {
        notifyDestroyed();
    }
}
