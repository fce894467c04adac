/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private int defaultColor = 0xFFFFFFFF;

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
    }

    /** Positions are stored unscaled: scale 1, bias 0. */
    public VertexArray getPositions(float[] scaleBias) {
        if (scaleBias != null) {
            scaleBias[0] = 1.0f;
            scaleBias[1] = scaleBias[2] = scaleBias[3] = 0.0f;
        }
        return positions;
    }

    public void setDefaultColor(int argb) {
        defaultColor = argb;
    }
}
