package boot;

import java.io.File;

/**
 * The disc's title configuration, BDMV/JAR/88888/titleConfig.xml, e.g.
 * &lt;titleConfig rentalStatus="2"/&gt; on a rental disc.
 */
public final class TitleConfigParser {
   /**
    * -1 means the file has not been read yet.
    */
   private int rentalStatus = -1;

   /**
    * 2 marks a rental disc; a missing file or attribute gives 0.
    */
   public final int getRentalStatus() {
      if (this.rentalStatus == -1) {
         // The status is set to 0 before reading, so a missing file is looked up only once.
         this.rentalStatus = 0;
         File file = new File(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR", "88888", "titleConfig.xml"}));
         if (file.exists()) {
            TagNode root = new DomParser().parse(file);
            if (root != null) {
               // Only the root element's attribute is read.
               this.rentalStatus = DeviceIdUtil.parseIntOrDefault(root.attributes.get("rentalStatus"), 0);
            }
         }
      }

      return this.rentalStatus;
   }
}
