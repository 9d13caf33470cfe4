package nortania;

/**
 * The product's identity; its name titles the windows.
 */
public final class ProductInfo {

  private static String name;
  private static String applicationName;
  private static String supportAddress;
  private static String salesAddress;
  private static String vendorName;
  private static String vendorId;

  private ProductInfo() {
  }

  public static void initialize( String name, String applicationName, String supportAddress,
                                 String salesAddress, String vendorName, String vendorId ) {
    ProductInfo.name = name;
    ProductInfo.applicationName = applicationName;
    ProductInfo.supportAddress = supportAddress;
    ProductInfo.salesAddress = salesAddress;
    ProductInfo.vendorName = vendorName;
    ProductInfo.vendorId = vendorId;
  }

  public static String getName() {
    return name;
  }

}
