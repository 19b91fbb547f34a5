/*
 * Assembles the BootLoader request that describes the disc, the player and its storage to the
 * service. The constructor reads the host from the host file and adds Volume-Id and Protocol-Id
 * headers to the configured headers. It then builds an xmlstring body from config values, player
 * status registers, storage sizes and system properties, and derives the service URL.
 * getProtocolVersion loads the protocol version from a properties resource and caches it in
 * protocolVersion. The language and country values are cached in static DeviceIdentity fields, so
 * only the first request reads those registers.
 */
package boot;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.bluray.system.RegisterAccess;

/**
 * Builds the BootLoader request that identifies the Player and the Disc.
 */
public final class BootLoaderRequest
    extends ConnectionRequest
{
    /**  This XML will be transmitted to identify the Player and Disc */
    String requestXml;

    /**  The queried endpoint */
    String serviceUrl;

    /** The reference to the BootstrapController */
    BootstrapController session;

    /**
     * Cache for getProtocolVersion; null means the version has not been loaded yet.
     */
    private String protocolVersion = null;
   
    public BootLoaderRequest(BootstrapController session)
    {
        // An empty HttpHeaders is passed up only to satisfy the superclass; the headers field is
        // replaced from the config further down.
        super(session.context.getConfig().getTimeout(), new HttpHeaders());

        // Both strings start empty, so an early return on a host failure leaves empty values
        // rather than null.
        this.serviceUrl = "";
        this.requestXml = "";
        
        this.session = session;

        // read and store the host name string
        String hostName;
        try
        {
            HostFileReader reader = new HostFileReader(session.context.getHostFile());
            hostName = reader.readFirstHost();
            session.context.getConfig().setHostName(hostName);
        }
        catch (Exception e)
        {
            session.context.log("Error processing host name:", e); 
            // Returning here skips the headers, the body and the URL, so the request keeps an
            // empty requestXml and serviceUrl.
            return;
        }
        
        // initialize the connection request's HTTP headers
        headers = session.context.getConfig().getHeaders();
        // The header carries the volume id formatted by Format.formatUuid, while the VolumeId
        // element below carries the raw config value.
        headers.addHeader("Volume-Id", Format.formatUuid(session.context.getConfig().getVolumeId()));
        // Calling getProtocolVersion here triggers the one-time load; it may log a close failure
        // through session, which is already assigned above.
        headers.addHeader("Protocol-Id", getProtocolVersion());

        // build up the XML that identifies the Player and the Disc
        StringBuffer buffer = new StringBuffer();
        // The body is form-encoded as xmlstring= followed by the update element, whose version,
        // versionId and language attributes are written next.
        buffer.append("xmlstring=");
        buffer.append("<update");
        buffer.append(" version=\"");
        buffer.append(session.context.getConfig().getUpdateVersion());
        buffer.append("\"");
        buffer.append(" versionId=\"");
        buffer.append(session.context.getConfig().getVersionId());
        buffer.append("\"");
        buffer.append(" language=\"");
        // The language attribute and MenuLanguage both take the value of
        // DeviceIdentity.getMenuLanguage().
        buffer.append(DeviceIdentity.getMenuLanguage());
        buffer.append("\"");
        buffer.append(">");
        buffer.append("<Disc>");
        buffer.append("<VolumeId>")       .append(session.context.getConfig().getVolumeId()) .append("</VolumeId>");
        buffer.append("<OrganizationId>") .append(session.context.getConfig().getOrganizationId()).append("</OrganizationId>");
        buffer.append("<DiscId>")         .append(session.context.getConfig().getDiscId())         .append("</DiscId>");
        buffer.append("<ISAN>")           .append(session.context.getConfig().getIsan())           .append("</ISAN>");
        buffer.append("<PMSN>")           .append(OnlineIdentity.getPmsn())           .append("</PMSN>");
        buffer.append("<ContentCertId>")  .append(session.context.getConfig().getContentCertId())  .append("</ContentCertId>");
        buffer.append("</Disc>");
        buffer.append("<CustomerId>")     .append("00000000-0000-0000-0000-000000000000")     .append("</CustomerId>");
        buffer.append("<UpdateVersion>")  .append(session.context.getConfig().getUpdateVersion())  .append("</UpdateVersion>");
        // bootloaderCallCount reports the session launch count, and the same count decides below
        // whether resume data is sent.
        buffer.append("<bootloaderCallCount>").append(session.getLaunchCount()).append("</bootloaderCallCount>");
        buffer.append("<Player>");
        buffer.append("<MenuLanguage>")     .append(DeviceIdentity.getMenuLanguage())       .append("</MenuLanguage>");
        // The first call converts PSR 16 into a 3-character code and caches it in
        // DeviceIdentity.audioLanguage, and later requests reuse that cached value.
        buffer.append("<AudioLanguage>")    .append(DeviceIdentity.audioLanguage != null ? DeviceIdentity.audioLanguage : (DeviceIdentity.audioLanguage = DeviceIdentity.normalizeLanguageCode(Format.toByteString( RegisterAccess.getInstance().getPSR(16),3)))).append("</AudioLanguage>");
        // PSR 17 is converted in the same way and cached in subtitleLanguage.
        buffer.append("<SubtitleLanguage>") .append(DeviceIdentity.subtitleLanguage != null ? DeviceIdentity.subtitleLanguage : (DeviceIdentity.subtitleLanguage = DeviceIdentity.normalizeLanguageCode(Format.toByteString( RegisterAccess.getInstance().getPSR(17),3)))).append("</SubtitleLanguage>");
        // PSR 19 gives a 2-character code, which is cached in playerCountry.
        buffer.append("<CountryCode>")      .append(DeviceIdentity.playerCountry != null ? DeviceIdentity.playerCountry : (DeviceIdentity.playerCountry = Format.toByteString( RegisterAccess.getInstance().getPSR(19),2))).append("</CountryCode>");
        int regionPsr = RegisterAccess.getInstance().getPSR(20);
        // PSR 20 maps to a letter: 1 gives A, 2 gives B, and any other value, such as 0 or 4,
        // gives C.
        buffer.append("<RegionCode>")       .append(regionPsr == 1 ? "A" : regionPsr == 2 ? "B" : "C").append("</RegionCode>");

        // add resume information if present
        if (session.context.getConfig().hasResume() && session.getLaunchCount() == 1)
        {
            // Resume data is sent only on the first launch (count 1) and only when the config
            // holds resume information; later launches also leave out the BD+ value appended after
            // it.
            buffer.append("<Resume>");
            buffer.append(DeviceIdentity.formatResumeXml(session.context.getConfig().getOrganizationId(), session.context.getConfig().getResumeInfo()));
            buffer.append("</Resume>");
            buffer.append(DeviceIdentity.getBdPlusMmv(session.mvComm));
        }

        // add storage information
        buffer.append("<BUDAPerformance>").append(BootstrapController.getSystemProperty("bluray.localstorage.level")) .append("</BUDAPerformance>");
        // Both BUDA size elements take their value from getBindingFreeSpace, while the ADA pair
        // uses the persistent total and free space.
        buffer.append("<BUDASize>")        .append(OnlineIdentity.getBindingFreeSpace()).append("</BUDASize>");
        buffer.append("<BUDAFreeSpace>")   .append(OnlineIdentity.getBindingFreeSpace()).append("</BUDAFreeSpace>");
        buffer.append("<ADASize>")         .append(OnlineIdentity.getPersistentTotalSpace()).append("</ADASize>");
        buffer.append("<ADAFreeSpace>")    .append(OnlineIdentity.getPersistentFreeSpace()).append("</ADAFreeSpace>");

        // indicate managed copy capability
        {
            String capability = BootstrapController.getSystemProperty("aacs.bluray.mc.capability");
            // A player without the managed copy property reports the text not supported instead of
            // null.
            if (capability == null) capability = "not supported"; 
            buffer.append("<ManagedCopyCapability>").append(capability).append("</ManagedCopyCapability>");
        }
        
        buffer.append("</Player>");
        // The config XML from ConfigReader is inserted after the Player element and before the
        // closing update tag.
        buffer.append(ConfigReader.readConfig());
        buffer.append("</update>");
        
        this.requestXml = buffer.toString();

        String
        protocol = "http";
        // As in the analytics request, only the simulator property value YES keeps plain http.
        if (!"YES".equals (BootstrapController.getSystemProperty("lormevio.running.simulator")))
        {
            protocol = "https";
        }
        
        // build the service URL
        this.serviceUrl = new StringBuffer()
            .append (protocol)
            .append ("://")
            .append (hostName)
            .append ("/BDLiveServices/Service.asmx")
            .append ("/BootLoader")
            .toString();
    }
    
    /**
     * Reads the protocol version from BootstrapLib.version, falling back to 4.3.
     * @return the protocol version
     */
    private String getProtocolVersion()
    {
        // Once a non-null version is stored, later calls on this object return it without reading
        // again.
        if (protocolVersion == null)
        {
            InputStream vLoc = null;
            
            try
            {
                Properties vers = new Properties();
                // The class loader resource is tried first; only when it is absent is a file of
                // the same name opened relative to the working directory.
                vLoc = getClass().getClassLoader().getResourceAsStream("BootstrapLib.version");
                if (vLoc == null)
                {
                    vLoc = new FileInputStream("BootstrapLib.version");
                }
                vers.load(vLoc);
                // getProperty returns null when the properties lack protocol.version, so the next
                // call reads again. The 4.3 default applies only when loading throws.
                protocolVersion = vers.getProperty("protocol.version");
            }
            catch (Exception e)
            {
                // default protocol
                protocolVersion = "4.3";
            }
            finally
            {
                // The stream is closed whichever branch ran; a close failure is only logged
                // through the session, so the version already chosen is still returned.
                try
                {
                    if (vLoc != null)
                    {
                        vLoc.close();
                    }
                }
                catch (IOException ioe)
                {
                    session.context.log(ioe);
                }
            }
        }

        return protocolVersion;
    }
}
