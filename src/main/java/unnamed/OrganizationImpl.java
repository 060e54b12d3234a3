/*
 * Value holder for an organization's clsId that equals any Organization with the same clsId,
 * counting two nulls as equal, with a hash that agrees.
 */
package unnamed;

public final class OrganizationImpl extends Report.Session.App.Organization {

  public String clsId;

  @Override
  public String getClsId() {
    return clsId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Report.Session.App.Organization) {
      Report.Session.App.Organization that = (Report.Session.App.Organization) o;
      return clsId == null ? that.getClsId() == null : clsId.equals(that.getClsId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // A null clsId hashes to 1 * 1000003 xor 0, which is 1000003.
    h *= 1000003;
    h ^= (clsId == null) ? 0 : clsId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Organization{"
        + "clsId=" + clsId
        + "}";
  }

}
