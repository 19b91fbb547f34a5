/*
 * Reads two player status register bits once each, caches them in static fields and answers the
 * two capability questions from those caches.
 */
package boot;

import org.bluray.system.RegisterAccess;

/**
 * Caches the 3D display and stereoscopic capabilities read from the player status registers.
 */
public final class StereoCapability
{
    /**
     * -1 marks a cache that has not been read yet; after the first read it holds 0 or the masked
     * bit.
     */
    private static int stereoscopicCache   = -1;
    private static int displayCapabilityCache = -1;

    public static boolean is3dDisplayCapable () {
        return readDisplayCapability() == 1 ? true : false;
    }

    public static boolean isStereoscopicCapable () {
        // The comparison is with 32 because the cached value is PSR 24 masked with 32, so it is
        // either 0 or 32.
        return readStereoscopicCapability() == 32 ? true : false;
    }


    private static int readDisplayCapability ()
    {
        if (displayCapabilityCache < 0) {
            // Set to 0 before the read so that any Throwable from the register access leaves the
            // cache at 0; the result is logged once and never read again.
            displayCapabilityCache = 0;
            try {
                displayCapabilityCache = RegisterAccess.getInstance().getPSR(23) & 1;
            } catch (Throwable t) {
                displayCapabilityCache = 0;
            }
            DebugLog.getInstance().logMessage("3D**getDisplayCapability:" + displayCapabilityCache);
        }
        return displayCapabilityCache;
    }

    private static int readStereoscopicCapability ()
    {
        if (stereoscopicCache < 0) {
            stereoscopicCache = 0;
            try {
                stereoscopicCache = RegisterAccess.getInstance().getPSR(24) & 32;
            } catch (Throwable t) {
                stereoscopicCache = 0;
            }
            DebugLog.getInstance().logMessage("3D**getStereoscopicCapability:" + stereoscopicCache);
        }
        return stereoscopicCache;
    }


}
