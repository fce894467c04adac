/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int PERSPECTIVE = 50;

    private float[] projection = new float[16];

    /** The perspective matrix as the JSR-184 specification defines it. */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        float h = (float) Math.tan(Math.toRadians(fovy) / 2.0);
        projection = new float[16];
        projection[0] = 1.0f / (aspectRatio * h);
        projection[5] = 1.0f / h;
        projection[10] = -(near + far) / (far - near);
        projection[11] = -2.0f * near * far / (far - near);
        projection[14] = -1.0f;
    }

    public int getProjection(Transform transform) {
        transform.set(projection);
        return PERSPECTIVE;
    }
}
