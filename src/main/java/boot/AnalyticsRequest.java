/*
 * Builds a FeatureData request in the constructor that reports bootloader statistics after an
 * update attempt. It reads the host from the session's host file and stores it in the config. It
 * then assembles an xmlString body from config values, a general-purpose register and the reply's
 * size counters, and derives the service URL from the host name. The inherited ConnectionRequest
 * gets the configured timeout and headers.
 */
package boot;

import org.bluray.system.RegisterAccess;

/**
 * This class handles the Analytics phase for the Player.
 */
public final class AnalyticsRequest
    extends ConnectionRequest
{
    /** The queried endpoint */
    String serviceUrl;
    
    /** The reference to the BootstrapController */
    BootstrapController session;
    
    private boolean updateSucceeded;
    
    private String message;
    
    public AnalyticsRequest(BootstrapController session, boolean updateSucceeded, String message)
    {
        // The timeout and headers are read from the session config before any field is set,
        // because the superclass constructor must run first.
        super(session.context.getConfig().getTimeout(), session.context.getConfig().getHeaders());

        this.session = session;
        this.updateSucceeded = updateSucceeded;
        this.message = message;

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
            // On a host file failure the constructor stops here, so requestBody and serviceUrl are
            // never assigned.
            return;
        }
        
        // build up the XML that identifies the player and analytic data
        StringBuffer buffer = new StringBuffer();
        buffer.append("xmlString=");
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        buffer.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">");
        buffer.append("<feature type=\"Analytics\" typeId=\"27\" action=\"CreateAnalytics\">");

        buffer.append("<dataXml>");
        buffer.append("<analyticType>BootloaderStats</analyticType>");
        buffer.append("<analyticData>");
        buffer.append("<vfsUpdate>")
            .append(updateSucceeded ? "successful" : "unsuccessful")
            .append("</vfsUpdate>");
        buffer.append("<currentPackageVersion>")
            .append(session.context.getConfig().getUpdateVersion())
            .append("</currentPackageVersion>");
        // The count of updates performed is read from the general-purpose register whose index the
        // config supplies, at the moment the request is built.
        buffer.append("<vfsUpdatesPerformed>")
            .append(RegisterAccess.getInstance().getGPR(session.context.getConfig().getUpdateCounterRegister()))
            .append("</vfsUpdatesPerformed>");
        // The bytes received this session are the reply total minus its initial size: a total of
        // 5000000 with an initialSize of 1200000 reports 3800000.
        buffer.append("<packageSizeBytes>")
            .append(session.reply.getTotalSize()-session.reply.initialSize)
            .append("</packageSizeBytes>");
        
        // The Message element is written only when a message was given; a null message leaves it
        // out.
        if (this.message != null)
            buffer.append("<Message>").append(this.message).append("</Message>");
        
        buffer.append("</analyticData>");
        buffer.append("</dataXml>");

        buffer.append("</feature>");
        buffer.append("</api>");

        requestBody = buffer.toString();

        String
        protocol = "http";
        // Plain http is used only when the simulator system property equals YES; an absent or
        // different value selects https.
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
            .append ("/FeatureData")
            .toString();
        
        session.context.log(new StringBuffer().append("request: ").append(this.serviceUrl).toString());
    }
}
