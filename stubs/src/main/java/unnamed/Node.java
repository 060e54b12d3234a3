package unnamed;

/** Stand-in for kotlinx.coroutines' internal LockFreeLinkedListNode (the code only casts to it). */
public class Node {
}
