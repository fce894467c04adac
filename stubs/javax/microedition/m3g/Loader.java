/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no package registry serves.
 * It is no renderer: it keeps the scene data the game reads back and draws nothing in 3D.
 */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the blank placeholder models. A placeholder .m3g file holds one line of text:
 * "Mesh [vertices]", "MorphingMesh targets" or "Group meshes". The loader returns a World
 * holding one blank node of that kind; every mesh has a VertexBuffer whose positions
 * VertexArray holds the given number of vertices of 3 byte components.
 */
public class Loader {

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.append((char) c);
        }
        in.close();
        String text = line.toString().trim();
        int space = text.indexOf(' ');
        String kind = space < 0 ? text : text.substring(0, space);
        int count = space < 0 ? 0 : Integer.parseInt(text.substring(space + 1).trim());

        Node node;
        if (kind.equals("Group")) {
            Group group = new Group();
            for (int i = 0; i < count; i++) {
                group.addChild(new Mesh(blankBuffer(0), null, new Appearance()));
            }
            node = group;
        } else if (kind.equals("MorphingMesh")) {
            VertexBuffer[] targets = new VertexBuffer[count];
            for (int i = 0; i < count; i++) {
                targets[i] = blankBuffer(0);
            }
            node = new MorphingMesh(blankBuffer(0), targets, null, new Appearance());
        } else if (kind.equals("Mesh")) {
            node = new Mesh(blankBuffer(count), null, new Appearance());
        } else {
            throw new IOException("not a placeholder model: " + name);
        }
        World world = new World();
        world.addChild(node);
        return new Object3D[] { world };
    }

    private static VertexBuffer blankBuffer(int vertexCount) {
        VertexBuffer buffer = new VertexBuffer();
        buffer.setPositions(new VertexArray(vertexCount, 3, 1), 1.0f, null);
        return buffer;
    }
}
