/*
 * Holds an M3G node's transform as a 16-float row-major matrix, with the translation at indices 3,
 * 7 and 11, and renders the node with it through Game.graphics3D. Operations other than direct
 * translation load the matrix into one static Transform shared by all instances. They apply a
 * post-multiplied change and copy the result back, so that scratch object carries nothing
 * meaningful between calls.
 */
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public class NodeWrapper {

	////////////////////////////////////////////////////////////////////////////

	private static Transform transform = new Transform( );
	/**
	 * Starts as identity: the constructors set the diagonal and Java zeroes the rest.
	 */
	protected float[] matrix  = new float[ 16 ];
	protected Node node = null;
	/**
	 * Milliseconds of animation played so far, advanced by animate2 and never reset here.
	 */
	int animTime = 0;

	////////////////////////////////////////////////////////////////////////////

	public NodeWrapper( Node node_ ) {

		node = node_;
		matrix[ 0 ] = 1;
		matrix[ 5 ] = 1;
		matrix[ 10 ] = 1;
		matrix[ 15 ] = 1;

	}

	public NodeWrapper( ) {
		matrix[ 0 ] = 1;
		matrix[ 5 ] = 1;
		matrix[ 10 ] = 1;
		matrix[ 15 ] = 1;
	}

	////////////////////////////////////////////////////////////////////////////

	public final void disableRendering( ) {
		node.setRenderingEnable( false );
	}

	////////////////////////////////////////////////////////////////////////////

	public final void render( ) {

		try{

			transform.set( matrix );
			Game.graphics3D.render( node, transform );
	
		} catch( Exception e ) {
			System.out.println( "Render Exception " + e );
		}

	}

	public final void animate2(int animTime_) {

		if(MenuScreen.state == 2) {
			// In menu state 2 the time grows by three frames' worth per call, e.g. 60 instead of
			// 20 with frameMillis 20. The clamp below then holds the last pose at animTime_.
			animTime += Game.frameMillis << 1;
		}
		
		this.animTime += Game.frameMillis;
		
		if( this.animTime > animTime_ ) {
			this.animTime = animTime_;
		}
		
		
		try{
			node.animate( this.animTime );
			transform.set( matrix );
			Game.graphics3D.render( node, transform );
			
		} catch( Exception e ) {
			System.out.println( "Render Exception " + e );
		}

	}

	////////////////////////////////////////////////////////////////////////////

	public final void scale( float x, float y, float z ) {
		transform.set( matrix );
		// Post-multiplying applies the scale in the node's own axes, ahead of its existing
		// rotation and translation.
		transform.postScale( x, y, z );
		transform.get( matrix );
	}

	public final void rotate( float angle, float x, float y, float z ) {
		transform.set( matrix );
		transform.postRotate( angle, x, y, z );
		transform.get( matrix );
	}

	public final void moveDown( float side ) {
		transform.set( matrix );
		// Moves one unit down the node's local y axis, so the step follows its current rotation
		// and scale.
		transform.postTranslate( 0, -1, 0 );
		transform.get( matrix );
	}

	public final void setTranslation( float x, float y, float z ) {
		matrix[ 3 ] = x;
		matrix[ 7 ] = y;
		matrix[ 11 ] = z;
	}

	public final void translate( float x, float y, float z ) {

		// Adds straight to the translation entries, so the move is in parent axes regardless of
		// rotation.
		matrix[ 3 ] += x;
		matrix[ 7 ] += y;
		matrix[ 11 ] += z;

	}

	////////////////////////////////////////////////////////////////////////////

	public final float getX( ) {
		return matrix[ 3 ];
	}

	public final float getY( ) {
		return matrix[ 7 ];
	}

	public final float getZ( ) {
		return matrix[ 11 ];
	}

	////////////////////////////////////////////////////////////////////////////

	public final void resetMatrix( ) {
		// Restores the upper 3x3 to identity but keeps the translation.
		matrix[ 0 ] = 1;
		matrix[ 5 ] = 1;
		matrix[ 10 ] = 1;
		matrix[ 1 ] = 0;
		matrix[ 2 ] = 0;
		matrix[ 4 ] = 0;
		matrix[ 6 ] = 0;
		matrix[ 8 ] = 0;
		matrix[ 9 ] = 0;
	}

	////////////////////////////////////////////////////////////////////////////

	public final float[] getMatrix( ) {
		// Returns the live array, so writes by the caller change the node's transform.
		return matrix;
	}

	////////////////////////////////////////////////////////////////////////////

	public final void setTransform( Transform trans ) {
		transform.set( trans );
		transform.get( matrix );
	}

	////////////////////////////////////////////////////////////////////////////

    public final void setupCamera( float cameraAngle ) {

        float ux, uy, uz;

        // u is the unit vector from the position toward the point (0, 0, 0.1). At exactly that
        // position its length is 0 and the entries become NaN.
        ux = 0 - matrix[3];
        uy = 0 - matrix[7];
        uz = .1f - matrix[11];

        float len = 1 / (float)Math.sqrt( ux * ux + uy * uy + uz * uz );
        ux *= len;
        uy *= len;
        uz *= len;

        float vx;
        vx = 0;
        
        float wx, wy;
        wx = -uz;
        wy = 0;
        
        float mxtry = ( ux * ux - wx * uz );
        float mxtrz = ( wx * uy - ux * wy );
        float mxtrw = ( uz * vx - ux * uy );

        // Example: at position (0, 0, 10.1), u is (0, 0, -1) and wx is 1, so all three rows come
        // out as identity. The translation entries are left untouched.
        matrix[1] = mxtrw;
        matrix[5] = mxtry;
        matrix[9] = mxtrz;
        matrix[0] = wx;
        matrix[4] = vx;
        matrix[8] = ux;        
        matrix[2] = -ux;
        matrix[6] = -uy;
        matrix[10] = wx;

        transform.set( matrix );

    }

	////////////////////////////////////////////////////////////////////////////

}
