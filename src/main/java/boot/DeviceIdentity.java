package boot;

import com.aacsla.bluray.online.DeviceAttribute;
import com.macrovision.bdplus.MVComm;

import org.bluray.system.RegisterAccess;

/**
 * Player identity and language facts used by the BD-Live requests and the card folders.
 */
public final class DeviceIdentity {
   /** Audio language (PSR 16), filled by the first BootLoader request. */
   public static String audioLanguage;
   /** Subtitle language (PSR 17), filled by the first BootLoader request. */
   public static String subtitleLanguage;
   /** Player country (PSR 19), filled by the first BootLoader request. */
   public static String playerCountry;
   private static String menuLanguage;

   /**
    * The menu language (PSR 18) as three letters, read once; "\u0000\u0000\u0000" when unset.
    */
   public static String getMenuLanguage() {
      if (menuLanguage == null) {
         menuLanguage = Format.toByteString(RegisterAccess.getInstance().getPSR(18), 3);
      }

      return menuLanguage;
   }

   public static String normalizeLanguageCode(String code) {
      return code == null ? null : code.trim().toLowerCase();
   }

   /**
    * The BD+ state of the player, for the request.
    */
   public static String getBdPlusMmv(MVComm comm) {
      boolean required = comm != null && comm.isAuthRequired();
      return "<BDPlusMMV>" + (required ? "1" : "0") + "</BDPlusMMV>";
   }

   /**
    * The resume record for the request: this view counted on top of the stored entries.
    */
   public static String formatResumeXml(String organizationId, ResumeHeader resume) {
      StringBuffer b = new StringBuffer();
      b.append("<OrganizationId>").append(organizationId).append("</OrganizationId>");
      b.append("<ViewCount>").append(resume.getEntryCount() + 1).append("</ViewCount>");
      b.append("<ResumeHash>").append(resume.getHash()).append("</ResumeHash>");
      return b.toString();
   }

   /**
    * The device binding id, or no bytes when the player does not give one.
    */
   public static byte[] getDeviceBindingId() {
      try {
         byte[] id = new DeviceAttribute().getDeviceBindingID();
         return id == null ? new byte[0] : id;
      } catch (Throwable t) {
         return new byte[0];
      }
   }

   /**
    * The Player-Id: the device binding id as a UUID.
    */
   public static String getPlayerId() {
      return OnlineIdentity.getContentCertId();
   }
}
