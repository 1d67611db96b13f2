/**
 * Base actor object for all game entities.
 */
public class Actor {

	/**
	 * Static, so every actor shares one game and renderer.
	 */
	static GameCanvas game;
	static GameUtils renderer;

	int state;
	int frame;
	int type;
	int kind;
	int posX;
	int offsetY;
	int posY;
	int width;
	int boxHeight;
	int velX;
	int velOffset;
	int velY;

}
