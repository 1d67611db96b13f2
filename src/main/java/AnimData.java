/**
 * The frames of a skill's cast image (two frames side by side), played while it is cast.
 */
public final class AnimData {

    static final byte[] castFrames = { 0, 0, 1, 1 };
    static int castFrameIndex;
}
