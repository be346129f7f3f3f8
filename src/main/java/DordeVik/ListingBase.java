package DordeVik;

/**
 * The base of the listeners of a listing: they hand each entry to the caller that asked for the
 * listing, while their source is available.
 */
public abstract class ListingBase {
  protected ListingCaller listener;

  protected ListingBase(ListingCaller caller) {
    this.listener = caller;
  }

  protected abstract boolean isAvailable();
}
