package unnamed;

/*
 * Base of the platform bridge Strings.
 */
public abstract class AppBase {
}
