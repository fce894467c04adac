/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    Transform transform = new Transform();

    public void postRotate(float angle, float ax, float ay, float az) {
        transform.postRotate(angle, ax, ay, az);
    }

    public void getCompositeTransform(Transform result) {
        result.set(transform);
    }

    public Object3D duplicate() {
        Transformable copy = (Transformable) super.duplicate();
        copy.transform = new Transform(transform);
        return copy;
    }
}
