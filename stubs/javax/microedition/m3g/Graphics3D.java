/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;

    private Graphics target;
    private int viewportX, viewportY, viewportWidth, viewportHeight;
    private Camera camera;
    private Transform cameraTransform = new Transform();

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
        setViewport(this.target.getClipX(), this.target.getClipY(), this.target.getClipWidth(), this.target.getClipHeight());
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    /** Fills the viewport of the bound target with the background colour. */
    public void clear(Background background) {
        if (background != null && !background.colorClearEnabled) {
            return;
        }
        int previous = target.getColor();
        target.setColor(background == null ? 0 : background.color & 0xFFFFFF);
        target.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
        target.setColor(previous);
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform = transform == null ? new Transform() : new Transform(transform);
    }

    public int addLight(Light light, Transform transform) {
        return 0;
    }

    /** Draws nothing; a null node throws NullPointerException as in the real API. */
    public void render(Node node, Transform transform) {
        if (node == null) {
            throw new NullPointerException("node is null");
        }
    }

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
        if (vertices == null || triangles == null || appearance == null) {
            throw new NullPointerException("vertices, triangles or appearance is null");
        }
    }
}
