/*
 * Loads one sheet image from a fixed JAR directory under the VFS root and cuts it into a logo
 * sprite, a loading text sprite and paired left and right animation frames. The sprites are kept
 * in static fields, so every construction replaces the sprites seen by all other code, and all of
 * them share one sheet. waitForImage blocks until that sheet is loaded and flushImage releases it;
 * both act only on this instance's image.
 */
package boot;

import java.awt.Image;
import java.io.File;

/**
 * Holds the sprites of the loading screen.
 */
public final class LoadingScreen
{
	/**
	 * The single sheet that every sprite below is cut from; it is held per instance, while the
	 * sprite fields are static.
	 */
	private Image loadingImage;
	
	//the logoSprite image
	public static ImageSprite logoSprite;
	//the loading numbers animation sprites
	public static ImageSprite loadingFrame01L, loadingFrame02L, loadingFrame01R, loadingFrame15L, loadingFrame03L, loadingFrame02R, loadingFrame14L, loadingFrame04L,
		loadingFrame03R, loadingFrame13L, loadingFrame04R, loadingFrame05L, loadingFrame05R, loadingFrame06L, loadingFrame12L,
		loadingFrame06R, loadingTextSprite, loadingFrame11L, loadingFrame07R, loadingFrame09R, loadingFrame14R, loadingFrame10L,
		loadingFrame10R, loadingFrame11R, loadingFrame08R, loadingFrame08L, loadingFrame13R, loadingFrame15R, loadingFrame07L,
		loadingFrame12R, loadingFrame09L;
		
	
	
	// the image directory below the VFS root given by the bluray.vfs.root system property
	private static final File imageDirectory = new File(new StringBuffer()
            .append(System.getProperty("bluray.vfs.root"))
            .append(File.separator).append("BDMV")
            .append(File.separator).append("JAR")
            .append(File.separator).append("88888").toString());
	
	
	/**
	 * Each sprite is built from the same loadingImage with its own name and four numbers taken as
	 * given. No sprite depends on another, so the order of construction does not matter.
	 */
	public LoadingScreen()
	{
		//initialize the loading image
		loadingImage = ImageUtil.loadImage(new StringBuffer().append(imageDirectory).append(File.separator).append("FoxLoading1.png").toString());
		
		// initialize the sprites with the subimages
		logoSprite						= new ImageSprite(loadingImage, "FoxTemplate_Loading_logo", 0, 17, 201, 161);
		// Frames come in L and R pairs numbered 01 to 15; with the logo and text sprites that
		// makes 32 sprites in all.
		loadingFrame01L					= new ImageSprite(loadingImage, "FoxTemplate_Loading01_L", 0, 182, 41, 163);
		loadingFrame02L					= new ImageSprite(loadingImage, "FoxTemplate_Loading02_L", 41, 182, 40, 164);
		loadingFrame01R					= new ImageSprite(loadingImage, "FoxTemplate_Loading01_R", 81, 181, 37, 165);
		loadingFrame15L					= new ImageSprite(loadingImage, "FoxTemplate_Loading15_L", 118, 180, 37, 165);
		loadingFrame03L					= new ImageSprite(loadingImage, "FoxTemplate_Loading03_L", 155, 181, 37, 164);
		loadingFrame02R					= new ImageSprite(loadingImage, "FoxTemplate_Loading02_R", 192, 182, 35, 164);
		
		loadingFrame14L					= new ImageSprite(loadingImage, "FoxTemplate_Loading14_L", 0, 345, 34, 165);
		loadingFrame04L					= new ImageSprite(loadingImage, "FoxTemplate_Loading04_L", 34, 346, 33, 165);
		loadingFrame03R					= new ImageSprite(loadingImage, "FoxTemplate_Loading03_R", 67, 346, 33, 164);
		loadingFrame13L					= new ImageSprite(loadingImage, "FoxTemplate_Loading13_L", 100, 346, 31, 165);
		loadingFrame04R					= new ImageSprite(loadingImage, "FoxTemplate_Loading04_R", 131, 345, 31, 164);
		loadingFrame05L					= new ImageSprite(loadingImage, "FoxTemplate_Loading05_L", 162, 345, 30, 165);
		loadingFrame05R					= new ImageSprite(loadingImage, "FoxTemplate_Loading05_R", 192, 346, 29, 165);
		loadingFrame06L					= new ImageSprite(loadingImage, "FoxTemplate_Loading06_L", 221, 346, 27, 165);
		loadingFrame12L					= new ImageSprite(loadingImage, "FoxTemplate_Loading12_L", 25, 511, 27, 165);
		loadingFrame06R					= new ImageSprite(loadingImage, "FoxTemplate_Loading06_R", 224, 17, 27, 164);
		loadingTextSprite				= new ImageSprite(loadingImage, "FoxTemplate_Loading_Text", 0, 0, 251, 17);
		
		loadingFrame11L					= new ImageSprite(loadingImage, "FoxTemplate_Loading11_L", 0, 510, 25, 165);
		loadingFrame07R					= new ImageSprite(loadingImage, "FoxTemplate_Loading07_R", 52, 511, 25, 164);
		loadingFrame09R					= new ImageSprite(loadingImage, "FoxTemplate_Loading09_R", 77, 510, 23, 166);
		loadingFrame14R					= new ImageSprite(loadingImage, "FoxTemplate_Loading14_R", 100, 511, 23, 166);
		loadingFrame10L					= new ImageSprite(loadingImage, "FoxTemplate_Loading10_L", 123, 511, 23, 165);
		loadingFrame10R					= new ImageSprite(loadingImage, "FoxTemplate_Loading10_R", 146, 510, 23, 164);
		loadingFrame11R					= new ImageSprite(loadingImage, "FoxTemplate_Loading11_R", 227, 182, 23, 164);
		loadingFrame08R					= new ImageSprite(loadingImage, "FoxTemplate_Loading08_R", 201, 17, 23, 161);
		loadingFrame08L					= new ImageSprite(loadingImage, "FoxTemplate_Loading08_L", 169, 510, 22, 166);
		loadingFrame13R					= new ImageSprite(loadingImage, "FoxTemplate_Loading13_R", 191, 511, 22, 166);
		loadingFrame15R					= new ImageSprite(loadingImage, "FoxTemplate_Loading15_R", 213, 511, 22, 166);
		loadingFrame07L					= new ImageSprite(loadingImage, "FoxTemplate_Loading07_L", 250, 182, 22, 165);
		loadingFrame12R					= new ImageSprite(loadingImage, "FoxTemplate_Loading12_R", 248, 347, 22, 164);
		loadingFrame09L					= new ImageSprite(loadingImage, "FoxTemplate_Loading09_L", 251, 17, 21, 165);
		
		
	}
	/**
	 * Blocks until the sheet image has fully loaded; it can be
	 * interrupted.
	 */
	public final void waitForImage() throws InterruptedException 
	{
    	// Delegates to ImageUtil so callers can block before drawing any sprite from the sheet; an
    	// interrupt ends the wait with InterruptedException.
    	ImageUtil.waitForImage(loadingImage);
    }
	
	
	public final void flushImage()
	{
		// Flushes only this instance's sheet; the static sprite fields built from it stay
		// assigned.
		ImageUtil.flushImage(loadingImage);
	}
}
