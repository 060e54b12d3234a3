/*
 * A subclass of BaseEntity that declares no members of its own.
 */
package unnamed;

public class BaseEntityImpl extends BaseEntity {
}
