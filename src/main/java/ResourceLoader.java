/*
 * Loads game assets from the application resources: byte tables and byte blocks through
 * DataInputStream, M3G files through Loader, and images made into textures on a mesh's first
 * appearance. The byte loaders print the exception and return null on failure, and the static
 * helpers print a message rather than throw. loadLights needs Game.graphics3D to be set first.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class ResourceLoader
{
	/**
	 * Reads one signed byte as the row count, then the bytes of each row up to a -1 end marker;
	 * bytes 2, 5, 7, -1, 9, -1 give rows {5, 7} and {9}. A row over 215 bytes, a negative count or
	 * a short stream throws, and null is returned.
	 */
	public final byte[][] loadByteTable( String path )
	{
	
		try
			{
			InputStream				inputStream = getClass().getResourceAsStream( path );
			DataInputStream			in = new DataInputStream( inputStream );
			byte data =-1;
			int count=0;
			byte[]				temp       = new byte[ 215 ];
			byte[][]				rows	 = new byte[ in.readByte() ][];
			for( int j = 0; j < rows.length; j++ )
				{
				count=0;
				// each row ends with a -1 byte
				while((data =in.readByte())!=-1)
						{ temp[count]=data; count++; }
					rows[ j ] = new byte[count];
					for( int k = 0; k < rows[ j ].length; k++ )
						{ rows[ j ][ k ] = temp[k]; }
				}
			in.close();
			return rows;
			}
		catch( Exception e )
			{
			e.printStackTrace();
			}
			return null;
	}
	/**
	 * Reads a big-endian int length followed by that many bytes; a shorter stream throws and null
	 * is returned.
	 */
	public final byte[] loadBytes( String path )
	{
		try
			{
			InputStream inputStream = getClass().getResourceAsStream( path );
			DataInputStream			in          = new DataInputStream( inputStream );
			byte[]				loadedBytes = new byte[ in.readInt() ];
			for( int i = 0; i < loadedBytes.length; i++ )
					{
						loadedBytes[ i ] = in.readByte();
					}
			in.close();
			return loadedBytes;
			}
		catch( Exception e )
			{
			System.out.println( "Exception\t\t"+e );
			e.printStackTrace();
			}
		return null;
	}

	/**
	 * Returns the first child of the first World in the file, or null when loading fails or the
	 * file holds no World.
	 */
	public static Node loadNode( String path )
	{
		Object3D[] littleTrees = null;
		try
			{
				littleTrees = Loader.load( path );
			}
		catch(    Exception    error    )
			{
				System.out.println( " Loading  M3G  problem   "+path+ "  "+error );
				return null;
			}
	
		for(  int i = 0; i < littleTrees.length; i++  )
			{
				if(  littleTrees[ i ] instanceof World  )
				{
					return ( ( World )littleTrees[ i ] ).getChild( 0 );
				}
			}
	
		return null;
	}

	public static void loadLights( String path )
	{
		Object3D[] littleTrees = null;
		try
			{
				littleTrees = Loader.load( path );
			}
		catch(    Exception    error    )
			{
				System.out.println( " Loading  M3G  problem   "+path+ "  "+error );
				return;
			}
		for( int i = 0; i < littleTrees.length; i++ )
			{
				if( littleTrees[ i ] instanceof World )
					{
						// One Transform is reused, and each light's composite transform is written
						// into it just before addLight.
						Transform paintcam = new Transform();
						// Only direct children of the World are checked, so lights nested deeper
						// are not added.
						for( int j = 0; j < ( ( World )littleTrees[ i ] ).getChildCount(); j++ )
							{
								if( ( ( World )littleTrees[ i ] ).getChild( j ) instanceof Light )
									{
										Light light = ( Light )( ( World )littleTrees[ i ] ).getChild( j );
										light.getCompositeTransform( paintcam );
										Game.graphics3D.addLight( light, paintcam );
									}
							}
					}
			}
	}

	/**
	 * Replaces the texture on appearance 0 of a node that must be a Mesh, using an opaque RGB
	 * image with replace blending and nearest filtering. Any failure, including a node that is not
	 * a Mesh, is printed and not rethrown.
	 */
	public static void applyTexture( Node node, String path )
	{Texture2D texture;
		try
			{
				Image2D	image2D	= new Image2D( Image2D.RGB, Image.createImage( path ) );
				Appearance	appearance	= (( Mesh )   node ).getAppearance(   0    );
					  texture = new Texture2D( image2D );
				texture.setBlending  ( Texture2D.FUNC_REPLACE );
				  texture.setFiltering( Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST );
				appearance.setTexture( 0, texture );
				   (( Mesh ) node ).setAppearance( 0, appearance
      );
			}
		 catch( Exception ecc )
			{
				System.out.println( " Loading  texture  problem   "+path+ "  "+ecc );
			}
	
	} 

	/**
	 * Builds a fresh Appearance: an RGBA texture with linear filtering and alpha blending, depth
	 * testing on but depth writes off, and no culling, so both faces show and nothing drawn later
	 * is hidden by this surface.
	 */
	public static void applyTexturedAppearance( Node node, String path )
	{
			Texture2D			texture2D;
		try {
				Image2D	image2D	= new Image2D( Image2D.RGBA, Image.createImage( path ) );
				Appearance	appearance	= new Appearance();
					  texture2D = new Texture2D( image2D );
				texture2D.setBlending  ( Texture2D.FUNC_REPLACE      );
				  texture2D.setFiltering( Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR );
			PolygonMode polygonMode=new PolygonMode();
				polygonMode.setPerspectiveCorrectionEnable( true );
				polygonMode.setCulling( PolygonMode.CULL_NONE );
				polygonMode.setShading( PolygonMode.SHADE_SMOOTH );
				polygonMode.setWinding( PolygonMode.WINDING_CCW );
		CompositingMode compositingMode=new CompositingMode();
				compositingMode.setBlending(CompositingMode.ALPHA);
				compositingMode.setDepthTestEnable(  true );
				compositingMode.setDepthWriteEnable( false );
				compositingMode.setColorWriteEnable( true );
		        appearance.setCompositingMode( compositingMode );
		        appearance.setPolygonMode    ( polygonMode     );
		        appearance.setTexture        ( 0, texture2D    );
                ( ( Mesh ) node ).setAppearance( 0, appearance );	
			}
		 catch( Exception e )
			{
				System.out.println( " Loading  texture  problem   "+path+ "  "+e );
			}
	}
}
