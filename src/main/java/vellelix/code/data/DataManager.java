/*
 * Declares an empty final class with no members.
 */
package vellelix.code.data;

public final class DataManager {
}
