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
   private HeaderImage headerImage = null;
   private URL headerImageUrl = null;

   public CardRepository(BootstrapController host) {
      this.host = host;
      String menuLanguage;

      if ((menuLanguage = DeviceIdentity.getMenuLanguage()) == null || menuLanguage.startsWith("\u0000")) {
         menuLanguage = "default";
      }

      this.cardDir = BootstrapController.joinVfsPath(new String[]{"BDMV", "JAR", "88888", menuLanguage});
      if (!(new File(this.cardDir)).exists()) {
         this.cardDir = BootstrapController.joinVfsPath(new String[]{"BDMV", "JAR", "88888", "default"});
      }

   }

   public final ParsedConfig getUpdateCard() {
      if (this.updateCard == null) {
         try {
            this.updateCard = this.loadCard(this.host.reply.updateCardPath, "UpdateInfoCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading update info card xml", e);
         }
      }

      return this.updateCard;
   }

   public final ParsedConfig getDownloadCard() {
      if (this.downloadCard == null) {
         try {
            this.downloadCard = this.loadCard(this.host.reply.downloadCardPath, "DownloadCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading download card xml", e);
         }
      }

      return this.downloadCard;
   }

   public final ParsedConfig getStorageNotPresentCard() {
      if (this.storageNotPresentCard == null) {
         try {
            this.storageNotPresentCard = this.loadCard(this.host.reply.storageNotPresentCardPath, "StorageNotPresentCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading storage not present card xml", e);
         }
      }

      return this.storageNotPresentCard;
   }

   public final ParsedConfig getStorageFullCard() {
      if (this.storageFullCard == null) {
         try {
            this.storageFullCard = this.loadCard(this.host.reply.storageFullCardPath, "StorageFullCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading storage full card xml", e);
         }
      }

      return this.storageFullCard;
   }

   public final ParsedConfig getTryAgainCard() {
      if (this.tryAgainCard == null) {
         try {
            this.tryAgainCard = this.loadCard(this.host.reply.tryAgainCardPath, "TryAgainCard.xml");
         } catch (Exception e) {
            this.host.context.log("exception loading try again card xml", e);
         }
      }

      return this.tryAgainCard;
   }

   public final HeaderImage getHeaderImage() {
      if (this.headerImage == null && this.getHeaderImageUrl() != null) {
         this.headerImage = new HeaderImage();
         this.headerImage.url = this.getHeaderImageUrl();
         this.headerImage.x = this.host.reply.resourceX;
         this.headerImage.y = this.host.reply.resourceY;
      }

      return this.headerImage;
   }

   private URL getHeaderImageUrl() {
      if (this.headerImageUrl == null) {
         this.headerImageUrl = this.host.reply.resourceUrl;
      }

      return this.headerImageUrl;
   }

   // Loads the card from the given location when one is set, else from the local card folder.
   private ParsedConfig loadCard(String xmlPath, String cardFilename) throws Exception {
      LayoutParser parser;
      if (xmlPath != null && !xmlPath.trim().equals("")) {
         int separatorIndex;
         String folder = (separatorIndex = xmlPath.lastIndexOf("\\")) != -1 ? xmlPath.substring(0, separatorIndex) : xmlPath.substring(0, xmlPath.lastIndexOf("/"));
         parser = new LayoutParser(folder);
         (new UrlFetcher()).connectWithTimeout(new URL(xmlPath), parser, this.host.context.getConfig().getTimeout());
      } else {
         parser = new LayoutParser(this.cardDir);
         File cardFile = new File(this.cardDir + File.separator + cardFilename);
         SpecParser.parseFileTimed(cardFile, parser);
      }

      return parser.result;
   }
}
