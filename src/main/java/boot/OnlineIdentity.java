package boot;

import com.aacsla.bluray.online.ContentAttribute;
import com.aacsla.bluray.online.DeviceAttribute;
import com.aacsla.bluray.online.MediaAttribute;

import java.io.File;

import org.bluray.storage.StorageManager;

/**
 * Reads online identifiers once and caches them; any failure falls back to an all-zero or "null"
 * value.
 */
public final class OnlineIdentity
{
    /**
     * Only a non-null result is cached, so a null PMSN is fetched again on the next call.
     */
    private static byte [] cachedPmsn = null; 
    
    private static byte [] cachedContentCertId = null;
    
    private static boolean isOnlineCapable() {
        boolean online = true;
        try {
            // Any value other than "YES", ignoring case, including an unset property, means not
            // online capable.
            String val = System.getProperty("aacs.bluray.online.capability");
            DebugTrace.logAt("System property aacs.bluray.online.capability = " + val, 400);
            online = "YES".equalsIgnoreCase(val);
        } catch (SecurityException se) {
        	DebugTrace.reportException(se, false);
            online = false;
        }
        return online;
    }
    
    /** 
     * Returns a File object representing the VFS root.
     */
    public static File getVfsRootDir() {
        String vfsRoot = System.getProperty("bluray.vfs.root");
        
        // Throws NullPointerException when the property is unset.
        File vfsRootDir = new File(vfsRoot);
        return vfsRootDir;
    }
    
    /**
     * Returns the binding unit root of the running title.
     */
    public static String getBindingUnitRoot() {
        String bdromRoot = System.getProperty("bluray.bindingunit.root");
        return bdromRoot;
    }
    
    /** 
     * Returns the device binding id formatted as a UUID.  The null id is returned
     * when the player is not online capable, when the id cannot be obtained, or
     * when tracking is disabled and a content certificate id is present.
     *   
     * @return String UUID representation of the device binding id.
     */
    public static String getContentCertId()
    {
        // The all-zero UUID is returned for every path that yields no binding id.
        String contentCertId = "00000000-0000-0000-0000-000000000000";
        
        if (!isOnlineCapable()) {
            return contentCertId;
        }
        
        BootProperties props = BootProperties.getInstance();
        
        // check if tracking is enabled or not.
        if (!props.getBoolean("trackingEnabled", true)) {
            byte [] certId = null;
            if (isOnlineCapable()) {
                if(cachedContentCertId != null){
                    DebugTrace.logAt("already obtained content cert id, returning that value.", 300);
                    certId = cachedContentCertId;
                }
                else{
                    DebugTrace.logAt("1st time obtaining content cert id", 300);                
                    certId = new ContentAttribute().getContentCertID();
                    cachedContentCertId=certId;
                }
            }
            
            // With tracking disabled, a present content certificate id hides the device binding
            // id.
            if (certId != null) {
                return contentCertId;
            }
        }
        
        try {
            byte [] rawBdid = new DeviceAttribute().getDeviceBindingID();
            if (rawBdid == null) {
                contentCertId = "00000000-0000-0000-0000-000000000000";
            } else {
                /* Convert it to hexadecimal string with UUID format */
                contentCertId = DeviceIdUtil.toHexString(rawBdid);
                // Only the hex form comes from the raw id; formatUuid turns it into the UUID
                // layout.
                contentCertId = DeviceIdUtil.formatUuid(contentCertId);
            }
        } catch (Exception e) {
        	DebugTrace.logAt(e.getClass() + " " + e.getMessage(), 200);                
        	contentCertId = "00000000-0000-0000-0000-000000000000";
        }
        
        return contentCertId;
    }
    
    /**
     * Returns PMSN in String format.
     * If it is failed to get PMSN, the string "null" is returned.
     * 
     * @return String for PMSN. 
     */
    public static String getPmsn() 
    {
        String pmsn;
        byte [] pmsn_;

        if(!isOnlineCapable()){
            // Callers get the literal text "null", not a null reference.
            pmsn = "null";
        }
        else{
            try{
                if(!isOnlineCapable()){
                    pmsn_ = null;
                }
                else if(cachedPmsn!=null){
                    DebugTrace.logAt("already obtained PMSN, returning that value.", 300);
                    pmsn_ = cachedPmsn;
                }
                else{
                    DebugTrace.logAt("1st time obtaining PMSN", 300);
                    pmsn_ = new MediaAttribute().getPMSN();
                    cachedPmsn=pmsn_;
                }

                if(pmsn_==null){
                    pmsn = "null";
                }
                else{
                    String pmsnstr = DeviceIdUtil.toHexString(pmsn_);
                    pmsn = pmsnstr;
                }
            }
            catch(Exception e){
            	DebugTrace.logAt(e.getClass() + " " + e.getMessage(), 200);
                pmsn = "null";
            }
        }
        return pmsn;
    }
    
    public static long 
    getBindingFreeSpace()
    {
        return StorageManager.getInstance().getBindingunitDataAreaInfo().getFreeSpace();
    }
    
    /**
     * returns the total space of the persistent data area.
     *  
     * @return long total space in bytes
     */
    public static long
    getPersistentTotalSpace()
    {
        return StorageManager.getInstance().getPersistentDataAreaInfo().getTotalSpace();
    }
    
    /**
     * This function returns the free space of the persistent data area.
     */
    public static long 
    getPersistentFreeSpace()
    {
        return StorageManager.getInstance().getPersistentDataAreaInfo().getFreeSpace();
    }
}
