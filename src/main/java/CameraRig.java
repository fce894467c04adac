/*
 * Holds a camera pose as a row-major 4x4 float array, with the position in elements 3, 7 and 11,
 * and copies it into a Transform passed to Game.graphics3D.setCamera after each change. The Camera
 * and Transform are static, so all instances share them and each new instance replaces them.
 * Game.graphics3D and the screen size must be set before setProjection is called.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class CameraRig
{
	static Camera	camera			= null;
	static Transform cameraTransform	= null;
	private float[] matrix			= null;
 
	public CameraRig() 
	{
		camera			= new Camera();
		cameraTransform	= new Transform();
		matrix			= new float[16];
		matrix[0]		= 1.0F;
		matrix[5]		= 1.0F;
		matrix[10]		= 1.0F;
		matrix[15]		= 1.0F;
	}
	
	public final void setProjection( float fov, float near, float far ) {	
		// The aspect ratio is width over height, so 240 by 320 gives 0.75; the float cast stops
		// integer division from truncating it.
		camera.setPerspective( fov, Game.screenWidth / (float)Game.screenHeight, near, far );
		applyCamera();
	}
	
	public final void rotateView( float degrees ) {
		cameraTransform.postRotate( degrees, 0, 0, 1 ); 
		// Copies the rotated Transform back into matrix so that setPosition and translate, which
		// rebuild the Transform from matrix, keep this rotation.
		cameraTransform.get( matrix ); 
		Game.graphics3D.setCamera         ( camera, cameraTransform );
	}
	public final void setPosition( float x, float y, float z ) {
		matrix[3]=x;
		matrix[7]=y;
		matrix[11]=z;
		cameraTransform.set( matrix );
		Game.graphics3D.setCamera  ( camera, cameraTransform );
	}
	public final void translate( float dx, float dy, float dz ) {
		matrix[3]+=dx;
		matrix[7]+=dy;
		matrix[11]+=dz;
		cameraTransform.set(matrix);
		Game.graphics3D.setCamera  ( camera, cameraTransform );
	}
	public final float getMatrixElement( int i ) {
		return matrix[i];
	}
	public final void applyCamera () {
		cameraTransform.set(matrix);
		Game.graphics3D.setCamera       ( camera, cameraTransform );
	}
	public final void resetView() {
		matrix[0]=1;
		matrix[5]=1;
		matrix[10]=1;
		matrix[1]=matrix[2]=matrix[4]=matrix[6]=matrix[8]=matrix[9]=0;
		// Resets only the rotation block and keeps the position; nothing reaches Graphics3D until
		// applyCamera or another setter runs.
		cameraTransform.set(matrix);
	}
	public final void lookAt( float eyeX, float eyeY, float eyeZ,
			    float centerX, float centerY, float centerZ )  {
		float vx, vy, vz;
		float sx, sy, sz;
		float fx, fy, fz;
		float f;
		float rlf;
		vx = centerX - eyeX;
		vy = centerY - eyeY;
		vz = centerZ - eyeZ;
		
		/* normalize */
		rlf = 1.0f / (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
		vx *= rlf;
		vy *= rlf;
		vz *= rlf;

		fx = vx;
		fy = vy;
		fz = vz;
		
		/* Cross product */
		f = 0.0f;
		// The side vector is forward crossed with up (0, 1, 0), which gives (-fz, 0, fx); a
		// vertical view direction gives it zero length.
		sx = fy * f - fz * 1;
		sy = fz * f - fx * 0;
		sz = fx * 1 - fy * f;
		rlf = 1.0f / (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
		sx *= rlf;
		sy *= rlf;
		sz *= rlf;

		/* Cross product */
		matrix[0] = sx;
		// Column 1 is side crossed with forward, and column 2 is minus forward because the camera
		// looks down its local -Z.
		matrix[1] = sy * fz - sz * fy;
		matrix[2] = -fx;
		matrix[3] = eyeX;

		matrix[4] = sy;
		matrix[5] = sz * fx - sx * fz;
		matrix[6] = -fy;
		matrix[7] = eyeY;

		matrix[8] = sz;
		matrix[9] = sx * fy - sy * fx;
		matrix[10] =-fz;
		matrix[11] =eyeZ;

		matrix[12] = 0;
		matrix[13] = 0;
		matrix[14] = 0;
		matrix[15] = 1;

		cameraTransform.set(matrix);
		Game.graphics3D.setCamera ( camera, cameraTransform );
	}
	public final void aimAt( float nx, float ny, float nz ) {
		float x,y,z;
		float L;
		x=nx-matrix[3];
		y=ny-matrix[7];
		z=nz-matrix[11];
		L=1/(float)Math.sqrt(x*x+y*y+z*z);
		x*=L;
		y*=L;
		z*=L;
		// Builds the same frame as lookAt, starting from the stored position: side (-z, 0, x), up
		// as side crossed with direction, and third column minus direction.
		matrix[1]=z*0-x*y;
		matrix[5]=x*x-(-z)*z;
		matrix[9]=(-z)*y-x*0;
		matrix[0]=-z;
		matrix[4]=0;
		matrix[8]=x;
		matrix[2]=-x;
		matrix[6]=-y;
		matrix[10]=-z;
		cameraTransform.set(matrix);
		Game.graphics3D.setCamera ( camera, cameraTransform );
	}
}
