/**
 * The skill-cast freeze: when a special lands, the world holds while the cast
 * image plays over the player, then play resumes.
 */
public final class SkillCast {

    static boolean casting;
    static int castTimer;
    static int skillIndex;

    /**
     * Starts the cast of the given skill (its image is GameCanvas.effectImages[skill]).
     */
    static void start(int skill) {
        if (!casting) {
            casting = true;
            castTimer = 20;
            skillIndex = skill;
            GameCanvas.frozen = true;
        }
    }

    /**
     * Counts the cast down and ends the freeze.
     */
    static void update() {
        if (casting && --castTimer <= 0) {
            casting = false;
            GameCanvas.frozen = false;
        }
    }
}
