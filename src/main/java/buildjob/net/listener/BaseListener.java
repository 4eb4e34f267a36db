/*
 * Declares an empty interface with no methods, usable as a shared marker type.
 */
package buildjob.net.listener;

public interface BaseListener {
}
