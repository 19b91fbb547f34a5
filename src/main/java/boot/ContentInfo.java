package boot;

/**
 * The disc and player facts and the bootstrap settings the update flow asks for.
 */
public abstract class ContentInfo {
   public abstract int getLaunchCounterRegister();

   public abstract int getUpdateCounterRegister();

   public abstract boolean isFirstLaunchUpdate();

   public abstract boolean isUpdateDisabled();

   public abstract String getOrganizationId();

   public abstract String getDiscId();

   /** Milliseconds a BD-Live request may take. */
   public abstract long getTimeout();

   /**
    * Headers sent with each BD-Live request.
    */
   public abstract HttpHeaders getHeaders();

   public abstract void setHostName(String hostName);

   /**
    * Disc identity values reported by the BD-Live requests.
    */
   public abstract String getUpdateVersion();

   public abstract String getVolumeId();

   public abstract String getVersionId();

   public abstract String getIsan();

   public abstract String getContentCertId();

   /** Whether the player holds valid resume data for this disc. */
   public abstract boolean hasResume();

   /**
    * Used for the resume record, which counts this view on top of its stored entries.
    */
   public abstract ResumeHeader getResumeInfo();

   /** "0" unless the last VFS revert failed. */
   public abstract String getRevertStatus();

   /** Whether the player's network connection is up. */
   public abstract boolean isNetworkConnected();
}
