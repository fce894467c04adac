/**
 * Per-frame contract that GameView calls in order: update, render, then reset.
 */
public abstract class Scene {
    public abstract void update();
    public abstract void render();
    public abstract void reset();
}
