package unnamed;

import java.util.List;

/** Stand-in for a Play services ads list wrapper that is only made from a non-empty list. */
public final class NonEmptyList {
    public final List<?> list;

    public NonEmptyList(List<?> list) {
        this.list = list;
    }
}
