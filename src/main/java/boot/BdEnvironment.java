package boot;

import java.io.File;
import java.util.StringTokenizer;

import org.bluray.system.RegisterAccess;

/**
 * Static helpers for player settings, profile, region and storage paths read through system
 * properties and player status registers.
 */
public final class BdEnvironment
{
    // cached player profile, -1 until first read
    private static int profile = -1;
 
    /**
     * Returns whether the player runs a profile other than profile 1.
     */
    public static boolean isBdLiveProfile()
    {
        // Profiles 2 and 5 both count as "other"; only the default profile 1 returns false.
        if (BdEnvironment.getProfile() != 1)
            return true;
        else 
            return false;
    }
    
    public static boolean isRegionAllowed(int regions) {
    	return PsrReader.hasPsrFlag(regions);
    }
    
    public static boolean
    meetsMinimumLevel(int level) {
    	// the level is only checked where parental level information is supported
    	// and the player country matches.
    	boolean meetsLevel = true;
    	
    	int parentalLevel = 0;
    	// Low 16 bits of PSR 19, the player country, holding two packed characters.
    	int psr = getPlayerCountry();
    	if (PsrReader.hasPsrFlag(1)) {
    		// A country of 0xffff is treated like a match, so the level is still checked.
    		if ( (psr == BdEnvironment.packName(RegionCodes.countryCode)) ||
    		     (psr == BdEnvironment.packName(RegionCodes.fallbackCountryCode)) ||
    		     (psr == 0xffff) ) {
    			parentalLevel = PsrReader.readPsr(13);
    			// Only the low byte of the level is compared, so a level of 0x0112 compares as
    			// 0x12.
    			parentalLevel &= 0x00ff;
    			meetsLevel = parentalLevel >= level;
    		}
    	}
    	
    	return meetsLevel;
    }
    
    public static int
    getPlayerCountry() {
    	RegisterAccess regAccess = RegisterAccess.getInstance();
    	return regAccess.getPSR(19) & 0x000000ffff;
    }
    
    /**
     * Packs each character into one byte, first character highest; "ab" gives 0x6162. Names longer
     * than four characters push the first ones out of the int.
     */
    private static int packName(String name) {
    	int packedName = 0;
    	int i = 0, namLen = name.length();
    	for (i = 0; i < namLen; i++) {
    		packedName <<= 8;
    		packedName |= name.charAt(i);
    	}
    	return packedName;
    }
    /**
     * Every dot-separated token but the last becomes a directory; "a.b.c" gives "a/b/" plus
     * "/bluray.c.perm", so the separator appears twice before the file name.
     */
    public static String getPermFilePath(String className) {
    	String parentPath = "";
    	StringTokenizer nameTokenizer = new StringTokenizer(className, ".");

    	// size of the tokenizer determines the number of dirs in the path.
    	int dirSize = nameTokenizer.countTokens();

    	// this loop joins all tokens but the last one into a directory path.
    	for (   int i = 0
    	; nameTokenizer.hasMoreTokens() && (i < dirSize - 1)
    	; i++) {
    		String dirPath = parentPath + nameTokenizer.nextToken();
    		parentPath = dirPath + File.separator;
    	}

    	// Throws NoSuchElementException when the id has no tokens, for example an empty string.
    	String simpleName = nameTokenizer.nextToken();
    	StringBuffer path = new StringBuffer(parentPath);
    	path.append(File.separator).append("bluray.").append(simpleName).append(".perm");
    	return (path.toString());
    }
    
	public static String getVfsPath(String nodes[]) {
		// If the property is unset or denied, StringBuffer gets a null argument and this
		// constructor throws.
		StringBuffer vfsPath = new StringBuffer(getPropertySafe("bluray.vfs.root")); 
        if (nodes != null) {
        	int nodeLen = nodes.length;
        	for (int i = 0; i < nodeLen; i++) {
        		vfsPath.append(File.separator).append(nodes[i]);
        	}
        }
        return vfsPath.toString();
	}
	
	public static String []
	getKeySuffixes() { 
		// Each token extends the previous one, so the array holds growing prefixes of the same
		// identifier.
		String []tokens = new String[5];
		
		// first token is empty
		StringBuffer suffix = new StringBuffer();
		tokens[0] = suffix.toString();
		
		// obtain region
		char region = 0;
		int tmpRegion = PsrReader.getRegionCode();
		// Region bits 1, 2 and 4 map to A, B and C; any other value, including combined bits,
		// gives D.
		switch (tmpRegion) {
		case 1: region = 'A'; break;
		case 2: region = 'B'; break;
		case 4: region = 'C'; break;
		default: region = 'D';  break;
		}
		suffix.append(".").append(region);
		tokens[1] = suffix.toString();
		
		// obtain the menu language
		String menuLanguage = 
			toLetterCode(PsrReader.getCountryCode());
		menuLanguage = DeviceIdentity.normalizeLanguageCode(menuLanguage);
		tokens[2] = new StringBuffer().append(suffix.toString()).append(".").append(menuLanguage).toString();
		
		// obtain player assigned country settings
		int country = getPlayerCountry();
		// A country register of 0 becomes "0" rather than two NUL characters.
		String countryName = ((country == 0) ? Integer.toString(country) :
			new StringBuffer().append((char)((country >> 8) & 0x00ff)).append((char)(country & 0x00ff)).toString());
		suffix.append(".").append(countryName); 
		tokens[3] = suffix.toString();
		
		// obtain the menu language again
		menuLanguage = 
			DeviceIdentity.normalizeLanguageCode(toLetterCode(PsrReader.getCountryCode()));
		// Appended to suffix, unlike tokens[2], so tokens[4] also holds the country part.
		suffix.append(".").append(menuLanguage);
		tokens[4] = suffix.toString();
		
		return tokens;
	}
	
	/**
	 * Takes the three low bytes of val as characters, highest first; 0x656E67 gives "eng".
	 */
	private static String toLetterCode(int val) {
		return new StringBuffer()
		.append((char)((val >> 16) & 0xff))
		.append((char)((val >> 8) & 0xff))
		.append((char)((val) & 0xff))
		.toString();
	}

	public static String normalizeLanguageCode(String code) {
		return DeviceIdentity.normalizeLanguageCode(code);
	}

    /**
     * Reads the player profile from the system properties once and caches it.
     * 
     * @return 5 or 2 if that profile is reported, 1 otherwise.
     */
    public static int getProfile()
    {
        // Read only once; later calls return the cached value even if the properties change.
        if (profile < 0) {
            profile = 1;
            String profile5;
            try {
                profile5 = System.getProperty("bluray.profile.5");
            } catch (SecurityException se) {
                profile5 = null;
            }
            // Profile 5 wins over profile 2 when both are reported.
            if (profile5 != null && profile5.equals("YES")) {
                profile = 5;
            } else {
                String profile2;
                try {
                    profile2 = System.getProperty("bluray.profile.2");
                } catch (SecurityException se) {
                    profile2 = null;
                }
                if (profile2 != null && profile2.equals("YES")) {
                    profile = 2;
                }
            }
        }
        return profile;
    }

    /**
     * Loads the images of every layout enabled in the given set into the cache,
     * stopping at the first layout that fails to load.
     */
    public static boolean loadLayoutImages(ImageCache cache, BootstrapController controller)
    {
        // A layout whose flag is off counts as loaded, so an all-off set returns true.
        boolean loaded = true;
        if (controller.reply.showUpdateCard) {
            loaded = cache.loadFromSpec(controller.createCardRepository().getUpdateCard());
        }
        if (loaded) {
            if (controller.reply.showDownloadCard) {
                loaded = cache.loadFromSpec(controller.createCardRepository().getDownloadCard());
            }
        }
        if (loaded) {
            if (controller.reply.showNoStorageCard) {
                loaded = cache.loadFromSpec(controller.createCardRepository().getStorageNotPresentCard());
            }
        }
        if (loaded) {
            if (controller.reply.showStorageFullCard) {
                loaded = cache.loadFromSpec(controller.createCardRepository().getStorageFullCard());
            }
        }
        if (loaded) {
            if (controller.reply.showTryAgainCard) {
                loaded = cache.loadFromSpec(controller.createCardRepository().getTryAgainCard());
            }
        }
        return loaded;
    }

    /** 
     * Reads a system property without letting a security exception escape.
     *   
     * @parentalLevel propertyName
     * @return the property value, or null if it is unset or access is denied.
     */
    public static synchronized String 
    getPropertySafe(String propertyName)
    {
        String lookup = null;
        
        try { 
            lookup = System.getProperty(propertyName);
        } catch (SecurityException se) {
            lookup = null;
        }
        return lookup;
    }
        
    /**
     * BD-Live profiles (2 and 5) need the network for the update check.
     */
    public static boolean isConnectionRequired() {
        return isBdLiveProfile();
    }

    /**
     * Any throwable, not only a security exception, is reported as "not a simulator".
     */
    public static boolean isSimulator() {
        try {
            return "YES".equals(getPropertySafe("lormevio.running.simulator"));
        } catch (Throwable t) {
            return false;
        }
    }
}
