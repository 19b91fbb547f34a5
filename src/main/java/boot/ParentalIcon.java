package boot;

import com.lormevio.bluray.fox.StartupXlet;

import java.io.File;

import org.bluray.system.RegisterAccess;

/**
 * Handles the Parental Block icon
 */
public final class ParentalIcon {

    /**
     *  The component that displays the parental block icon
     */
    Pane iconPane;
    
    /**
     * A reference to the running StartupXlet. Needed
     * to find the current PlayItem index and load
     * the icon image.
     */
    private StartupXlet app;
    
    /**
     * Contains the elements of the filepath of the directory containing the icon
     */
    private String[] pathParts = new String[] {
        "BDMV","JAR","88888","stopCards"
    };
    
    TimedActionQueue  scene;
    
    /**
     * Creates a ParentalIcon component. Icon type 0 is a region
     * code icon, icon type 1 is the parental rating icon.
     * @param app The running StartupXlet
     * @param scene The TimedActionQueue of the icon pane
     * @param iconType The kind of icon to show
     * @param langString The language code of a region code icon
     */
    public ParentalIcon(StartupXlet app, TimedActionQueue scene, int iconType, String langString) {
        this.scene = scene;
        this.app = app;

        // Build the path to the directory
        StringBuffer path = new StringBuffer ( BdEnvironment.getVfsPath(pathParts) );
        path.append ( File.separator );

        switch (iconType)
        {
            // A movie rating
            case 1:
                path.append ( "parental.png" );
                break;
            // A region code
            // Finds a most-specialized icon possible. Falls back to region_eng if it can't find one
            case 0:
                // The language name is tried first; "region_" followed by a null language appends
                // "null".
                StringBuffer langPath = new StringBuffer ( path.toString() );
                langPath.append("region_").append( langString);

                if (langString != null && langString.equals("zho")) {
                    // PSR 20 value 4 selects the C variant for "zho"; any other value gives AB.
                    int playerRegion = RegisterAccess.getInstance().getPSR(20);
                    if (playerRegion == 4) {
                        // Chinese version
                        langPath.append("C");
                    }
                    else {
                        // AB
                        langPath.append("AB");
                    }
                }
                langPath.append( "_" ).append( getRegionSuffix() ).append( ".png" );

                // Check if the file exists
                File langIconFile = new File ( langPath.toString() );
                // Falls back to the English icon when the language-specific file is missing.
                if (langIconFile.exists())
                {
                    path = langPath;
                }
                else
                {
                    // No such language icon - use the english one instead
                    path.append("region_eng_").append( getRegionSuffix() ).append( ".png" );
                }
                break;
        }

        // At this point, path should contain the full path to the icon file
        String iconName = path.toString();

        // Create the pane to hold the logo
        iconPane = new Pane(scene,new ImageSprite(app.loadCachedImage(iconName)),0,0,100,99);
        
    }

    /**
     * Gets the region code to use for a region code icon
     * @return The region code to use for a region code icon
     */ 
    private String getRegionSuffix()
    {
        StringBuffer region = new StringBuffer();
        // The suffix is two letter sets joined by "x", for example index 3 and PSR 4 give "ABxC".
        region.append( getRegionLetters( app.getAllowedRegions()  ) );
        region.append("x");
        region.append( getRegionLetters( RegisterAccess.getInstance().getPSR(20) ) );
	return region.toString();
    }

    /**
     * Gets the letter codes corresponding to the given region bits
     * @param regionBits The region bits
     * @return A String which contains the region letter codes
     */
    private static String getRegionLetters(int regionBits)
    {
        StringBuffer region = new StringBuffer();

        // Bits 1, 2 and 4 give A, B and C in that order; 5 gives "AC" and 0 gives an empty string.
        if ( (regionBits & 1) > 0 )
            region.append("A");

        if ( (regionBits & 2) > 0 )
            region.append("B");

        if ( (regionBits & 4) > 0 )
            region.append("C");

        return region.toString();
    }
}
