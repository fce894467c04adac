/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private int componentCount;
    private byte[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        componentCount = numComponents;
        values = new byte[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * componentCount, numVertices * componentCount);
    }
}
