import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class SmokeTest {

    @Test
    public void newGamePlaysTheIntroAndHandsOver() throws Exception {
        GameCanvas canvas = new GameCanvas();
        Graphics g = Image.createImage(240, 320).getGraphics();
        GameCanvas.gameState = 4;
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.keyReleased(Canvas.KEY_NUM5);
        boolean demoRan = false;
        for (int i = 0; i < 2000 && (!demoRan || GameCanvas.inStage); i++) {
            canvas.update();
            canvas.paint(g);
            demoRan |= GameCanvas.gameState == 0 && GameCanvas.inStage;
            if (GameCanvas.gameState == 1) {
                Thread.sleep(10);
            }
        }
        assertTrue(demoRan);
        assertFalse(GameCanvas.inStage);
    }
}
