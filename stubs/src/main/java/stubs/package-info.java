/** Stand-ins for outside code and servers that can't be had here; see the README. */
package stubs;
