package boot;

import java.io.File;
import java.net.URL;

public final class CardRepository {
   private BootstrapController host;
   private String cardDir;
   private ParsedConfig updateCard = null;
   private ParsedConfig downloadCard = null;
   private ParsedConfig storageNotPresentCard = null;
   private ParsedConfig storageFullCard = null;
   private ParsedConfig tryAgainCard = null;
   private HeaderImage resourceInfo = null;
   private URL baseUrl = null;

   public CardRepository(BootstrapController h) {
      this.host = h;
      String discType;

      if ((discType = DeviceIdentity.getPsrDiscType()) == null || discType.startsWith("\u0000")) {
         discType = "default";
      }

      this.cardDir = BootstrapController.joinVfsPath(new String[]{"BDMV", "JAR", "88888", discType});
      if (!(new File(this.cardDir)).exists()) {
         this.cardDir = BootstrapController.joinVfsPath(new String[]{"BDMV", "JAR", "88888", "default"});
      }

   }

   public final ParsedConfig getUpdateCard() {
      if (this.updateCard == null) {
         try {
            this.updateCard = this.loadCard(this.host.session.updateCardPath, "UpdateInfoCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading update info card xml", e);
         }
      }

      return this.updateCard;
   }

   public final ParsedConfig getDownloadCard() {
      if (this.downloadCard == null) {
         try {
            this.downloadCard = this.loadCard(this.host.session.downloadCardPath, "DownloadCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading download card xml", e);
         }
      }

      return this.downloadCard;
   }

   public final ParsedConfig getStorageNotPresentCard() {
      if (this.storageNotPresentCard == null) {
         try {
            this.storageNotPresentCard = this.loadCard(this.host.session.storageNotPresentCardPath, "StorageNotPresentCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading storage not present card xml", e);
         }
      }

      return this.storageNotPresentCard;
   }

   public final ParsedConfig getStorageFullCard() {
      if (this.storageFullCard == null) {
         try {
            this.storageFullCard = this.loadCard(this.host.session.storageFullCardPath, "StorageFullCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading storage full card xml", e);
         }
      }

      return this.storageFullCard;
   }

   public final ParsedConfig getTryAgainCard() {
      if (this.tryAgainCard == null) {
         try {
            this.tryAgainCard = this.loadCard(this.host.session.tryAgainCardPath, "TryAgainCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading try again card xml", e);
         }
      }

      return this.tryAgainCard;
   }

   public final HeaderImage getResourceInfo() {
      if (this.resourceInfo == null && this.getBaseUrl() != null) {
         this.resourceInfo = new HeaderImage();
         this.resourceInfo.url = this.getBaseUrl();
         this.resourceInfo.start = this.host.session.resourceX;
         this.resourceInfo.end = this.host.session.resourceY;
      }

      return this.resourceInfo;
   }

   private URL getBaseUrl() {
      if (this.baseUrl == null) {
         this.baseUrl = this.host.session.resourceUrl;
      }

      return this.baseUrl;
   }

   // Loads the card from the given location when one is set, else from the local card folder.
   private ParsedConfig loadCard(String xmlPath, String cardFilename) throws Exception {
      LayoutParser rh;
      if (xmlPath != null && !xmlPath.trim().equals("")) {
         int d;
         String folder = (d = xmlPath.lastIndexOf("\\")) != -1 ? xmlPath.substring(0, d) : xmlPath.substring(0, xmlPath.lastIndexOf("/"));
         rh = new LayoutParser(folder);
         (new UrlFetcher()).connectWithTimeout(new URL(xmlPath), rh, this.host.context.getConfig().getTimeout());
      } else {
         rh = new LayoutParser(this.cardDir);
         File cardFile = new File(this.cardDir + File.separator + cardFilename);
         SpecParser.parseFileTimed(cardFile, rh);
      }

      return rh.result;
   }
}
