package nortania;

/**
 * A pair of two values, such as a node and its item's bounds.
 */
public final class NodeHit {

  private final Object first;
  private final Object second;

  public NodeHit( Object first, Object second ) {
    this.first = first;
    this.second = second;
  }

  public Object getFirst() {
    return first;
  }

  public Object getSecond() {
    return second;
  }

}
