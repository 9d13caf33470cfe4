package nortania;

/**
 * The product's identity; its name titles the windows. The application name, the support and
 * sales addresses and the vendor's name and id are given at start too, and nothing reads them yet.
 */
public final class ProductInfo {

  private static String name;

  private ProductInfo() {
  }

  public static void initialize( String name, String applicationName, String supportAddress,
                                 String salesAddress, String vendorName, String vendorId ) {
    ProductInfo.name = name;
  }

  public static String getName() {
    return name;
  }

}
