/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {

    /** Blank scenes carry no animation tracks: nothing changes. */
    public int animate(int time) {
        return 0;
    }

    /** A copy that renders and takes an appearance on its own. */
    public Object3D duplicate() {
        try {
            return (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
