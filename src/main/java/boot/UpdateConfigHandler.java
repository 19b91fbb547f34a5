/*
 * Fills its public fields from the BootLoader reply as parse callbacks arrive. Package and image
 * attributes are stored as they are read. A card's type, show flag and path are buffered, then
 * copied into the matching card fields when the card element ends. Any field the reply never
 * mentions keeps its default: false, null, 0, or -1 for stage.
 */
package boot;

import java.net.URL;

/**
 * The BootLoader reply: the status code, the update package, which cards to show and where their
 * layouts are (an empty path means the disc's own card), the optional header image, and the title
 * stage to go on to after the update. For example:
 * &lt;package totalSize="5000" downloadedSize="0" initialSize="0" stage="-1" url="..."
 * manifest="update.bumf" signature="update.busf"/&gt;, &lt;card type="update" show="1" path=""/&gt;,
 * &lt;image x="100" y="80" url="..."/&gt;.
 */
public final class UpdateConfigHandler extends StatusMessage {
   public BootstrapController owner;
   private long totalSize = 0L;
   public long downloadedSize = 0L;
   public long initialSize = 0L;
   public int stage = -1;
   public String packageUrl;
   public String manifestName;
   public String signatureName;
   public boolean showUpdateCard;
   public boolean showDownloadCard;
   public boolean showNoStorageCard;
   public boolean showStorageFullCard;
   public boolean showTryAgainCard;
   public String updateCardPath;
   public String downloadCardPath;
   public String storageNotPresentCardPath;
   public String storageFullCardPath;
   public String tryAgainCardPath;
   public int resourceX;
   public int resourceY;
   public URL resourceUrl;
   /**
    * Scratch values for the card element being read; they are reset at its start and committed by
    * onElementEnd.
    */
   private String cardType;
   private boolean cardShown;
   private String cardPath;

   public UpdateConfigHandler(BootstrapController owner) {
      this.owner = owner;
   }

   public final long getTotalSize() {
      return this.totalSize;
   }

   public final void onElementStart(String element) throws Exception {
      super.onElementStart(element);
      if ("card".equals(element)) {
         this.cardType = null;
         this.cardShown = false;
         this.cardPath = null;
      }
   }

   public final void onAttribute(String key, String value) throws Exception {
      super.onAttribute(key, value);
      if ("package".equals(this.currentElement)) {
         if ("totalSize".equals(key)) {
            // Number attributes are parsed strictly, so a malformed value throws and ends the
            // parse.
            this.totalSize = Long.parseLong(value);
         } else if ("downloadedSize".equals(key)) {
            this.downloadedSize = Long.parseLong(value);
         } else if ("initialSize".equals(key)) {
            this.initialSize = Long.parseLong(value);
         } else if ("stage".equals(key)) {
            this.stage = Integer.parseInt(value);
         } else if ("url".equals(key)) {
            this.packageUrl = value;
         } else if ("manifest".equals(key)) {
            this.manifestName = value;
         } else if ("signature".equals(key)) {
            this.signatureName = value;
         }
      } else if ("card".equals(this.currentElement)) {
         if ("type".equals(key)) {
            this.cardType = value;
         } else if ("show".equals(key)) {
            // Only exactly "1" or "true" show the card; "TRUE" or "yes" hide it.
            this.cardShown = "1".equals(value) || "true".equals(value);
         } else if ("path".equals(key)) {
            this.cardPath = value;
         }
      } else if ("image".equals(this.currentElement)) {
         // A later image element overwrites the position and URL of an earlier one.
         if ("x".equals(key)) {
            this.resourceX = Integer.parseInt(value);
         } else if ("y".equals(key)) {
            this.resourceY = Integer.parseInt(value);
         } else if ("url".equals(key)) {
            // A value that is not a well-formed URL throws MalformedURLException.
            this.resourceUrl = new URL(value);
         }
      }
   }

   /**
    * Copies the buffered card into the fields for its type. For example, type="download" show="1"
    * path="" sets showDownloadCard true and downloadCardPath to "". A card with an unknown or
    * missing type is dropped, and a later card of the same type overwrites an earlier one.
    */
   public final void onElementEnd(String element) {
      if (!"card".equals(element)) {
         return;
      }

      if ("update".equals(this.cardType)) {
         this.showUpdateCard = this.cardShown;
         this.updateCardPath = this.cardPath;
      } else if ("download".equals(this.cardType)) {
         this.showDownloadCard = this.cardShown;
         this.downloadCardPath = this.cardPath;
      } else if ("storageNotPresent".equals(this.cardType)) {
         this.showNoStorageCard = this.cardShown;
         this.storageNotPresentCardPath = this.cardPath;
      } else if ("storageFull".equals(this.cardType)) {
         this.showStorageFullCard = this.cardShown;
         this.storageFullCardPath = this.cardPath;
      } else if ("tryAgain".equals(this.cardType)) {
         this.showTryAgainCard = this.cardShown;
         this.tryAgainCardPath = this.cardPath;
      }
   }
}
