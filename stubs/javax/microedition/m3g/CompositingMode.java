/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;

    private int blending;
    private boolean depthTest;
    private boolean depthWrite;
    private boolean colorWrite;

    public void setBlending(int mode) {
        blending = mode;
    }

    public void setDepthTestEnable(boolean enable) {
        depthTest = enable;
    }

    public void setDepthWriteEnable(boolean enable) {
        depthWrite = enable;
    }

    public void setColorWriteEnable(boolean enable) {
        colorWrite = enable;
    }
}
