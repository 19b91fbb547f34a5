/*
 * Answers disc, content, player and update questions for the boot code. It queries the platform,
 * the property stores or the xlet context on first use and caches most answers in fields, so later
 * calls skip the query. Two property stores, one for preferences and one for update state, are
 * created lazily in the folder named by getJarFolderName. The disc id picks both the resume file
 * and the Disc-Id header, and the host name passed to setHostName becomes the ISAN header.
 */
package boot;

import com.aacsla.bluray.online.ContentAttribute;
import com.aacsla.bluray.online.MediaAttribute;

import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;

/**
 * Caches disc, content and player information after it has been queried
 * once from the platform.
 */
public class AbstractSettings extends ContentInfo {
    private UpdateProperties updateStore = null;
    private BootProperties prefs = null;

    private XletContext xletContext;
    private String volumeId;
    protected String effectiveDiscId;
    private String isan;
    private String orgId;
    private String discId;
    private String contentCertId;
    private String versionId;
    private String updateVersion;
    private String trackingSetting;
    private ResumeData resume;
    private boolean resumeValid;

    public AbstractSettings(XletContext context) {
        this.xletContext = context;
    }

    /**
     * Created on first use; getUpdateVersion, getVersionId and getRevertStatus all read this same
     * instance.
     */
    private UpdateProperties getUpdateStore() {
        if (this.updateStore == null) {
            this.updateStore = new UpdateProperties(getJarFolderName());
        }
        return this.updateStore;
    }

    public final BootProperties getPrefs() {
        if (this.prefs == null) {
            this.prefs = new BootProperties(getJarFolderName());
        }
        return this.prefs;
    }

    /**
     * Folder shared by both property stores; a subclass can override it to point them elsewhere.
     */
    protected String getJarFolderName() {
        return "88888";
    }

    /**
     * True exactly when the preferences do not enable update checking.
     */
    public final boolean isUpdateDisabled() {
        if (getPrefs().isUpdateCheckingEnabled()) {
            return false;
        }

        return true;
    }

    /**
     * Asks the disc manager once and caches the id; unlike getDiscId, this ignores any override.
     */
    public final String getCurrentDiscId() {
        if (this.discId != null)
            return this.discId;
        this.discId = DiscManager.getDiscManager().getCurrentDisc().getId();
        return this.discId;
    }

    /**
     * A non-empty override from the preferences wins over the disc's own id, and an empty one
     * falls back to getCurrentDiscId. The choice is cached in effectiveDiscId, which subclasses
     * can also set to bypass both.
     */
    public String getDiscId() {
        if (this.effectiveDiscId != null)
            return this.effectiveDiscId;
        if (getPrefs().getDiscIdOverride().length() == 0)
            this.effectiveDiscId = getCurrentDiscId();
        else {
            this.effectiveDiscId = getPrefs().getDiscIdOverride();
        }
        return this.effectiveDiscId;
    }

    public final String getOrganizationId() {
        if (this.orgId != null)
            return this.orgId;
        this.orgId = DeviceIdUtil.readCertificateId();
        return this.orgId;
    }

    public final String getVolumeId() {
        if (this.volumeId != null)
            return this.volumeId;
        try
        {
            MediaAttribute att = new MediaAttribute();

            // The volume id bytes are turned into hex and forced to lowercase.
            this.volumeId = Format.toHex(att.getVolumeID()).toLowerCase();
        } catch (Throwable e) {
            this.volumeId = "00000000000000000000000000000000";
        }
        return this.volumeId;
    }

    public final String getContentCertId() {
        if (this.contentCertId != null)
            return this.contentCertId;
        try
        {
            ContentAttribute attr = new ContentAttribute();
            byte[] ccid = attr.getContentCertID();
            // A null id returns the text "null" without caching it, so the next call asks the
            // platform again.
            if (ccid == null) {
                return "null";
            }

            this.contentCertId = Format.toHex(ccid);
        } catch (Throwable e) {
            // Other failures cache an empty string.
            this.contentCertId = "";
        }
        return this.contentCertId;
    }

    public final String getUpdateVersion() {
        if (this.updateVersion != null)
            return this.updateVersion;
        // Read once from the update store, with "0" when the key is absent; later changes to the
        // store are not seen.
        this.updateVersion = getUpdateStore().getProperty("updateVersion", "0");
        return this.updateVersion;
    }

    public final String getVersionId() {
        if (this.versionId != null)
            return this.versionId;
        this.versionId = getUpdateStore().getProperty("versionId", "00000000-0000-0000-0000-000000000000");
        return this.versionId;
    }

    /**
     * A missing property counts as "true"; any other value is kept exactly as written and cached.
     */
    private String getTrackingEnabled() {
        if (this.trackingSetting == null) {
            String setting = getPrefs().getProperty("trackingEnabled");

            this.trackingSetting = (setting == null ? "true" : setting);
        }
        return this.trackingSetting;
    }

    public final String getIsan() {
        return this.isan;
    }

    /**
     * Keeps the text before the first dot, so "a.b.c" gives "a"; a name with no dot is kept whole.
     */
    public final void setHostName(String hostName) {
        int idx = hostName.indexOf('.');
        if (idx == -1) {
            idx = hostName.length();
        }
        this.isan = hostName.substring(0, idx);
    }

    public final String getAppId() {
        // The application id comes from the xlet's own properties.
        return (String)this.xletContext.getXletProperty("dvb.app.id");
    }

    /**
     * ISAN stays null until setHostName has run. Only the exact string "true" sends the device nonce
     * and real Player-Id; any other value sends a fixed Player-Id and no nonce.
     */
    public final HttpHeaders getHeaders() {
        HttpHeaders h = new HttpHeaders();
        h.addHeader("ISAN", this.isan);
        h.addHeader("Disc-Id", Format.formatUuid(getDiscId()));
        h.addHeader("Organization-Id", getOrganizationId());
        if ("true".equals(getTrackingEnabled())) {
            h.addHeader("Device-Binding-Nonce", Format.toHex(DeviceIdentity.getDeviceBindingId()));
            h.addHeader("Player-Id", DeviceIdentity.getPlayerId());
        } else {
            h.addHeader("Player-Id", "00000000-0000-0000-0000-000000000000");
        }
        // Carries the raw setting, so it may be any text, not only true or false.
        h.addHeader("Tracking", getTrackingEnabled());
        return h;
    }

    public final long getTimeout() {
        return getPrefs().getTimeout();
    }

    /**
     * These register numbers are fixed here; subclasses may override them.
     */
    public int getLaunchCounterRegister() {
        return 1889;
    }

    public int getUpdateCounterRegister() {
        return 1893;
    }

    public boolean isFirstLaunchUpdate() {
        return true;
    }

    /**
     * Reads the resume file named by the disc id once; a bad file is deleted and counts as none.
     */
    public final boolean hasResume() {
        if (this.resume == null) {
            this.resume = new ResumeData(this.xletContext, getDiscId());
            this.resumeValid = this.resume.load();
        }
        return this.resumeValid;
    }

    public final ResumeHeader getResumeInfo() {
        // Calling this may load the resume file; null means there is no valid resume.
        return hasResume() ? this.resume.header : null;
    }

    public final String getRevertStatus() {
        // Read from the store on every call with default "0", unlike the cached getters.
        return getUpdateStore().getProperty("revertStatus", "0");
    }

    public final boolean isNetworkConnected() {
        // Only the exact value "YES" counts; any other result, including null, gives false.
        return "YES".equals(BdEnvironment.getPropertySafe("bluray.network.connected"));
    }
}
