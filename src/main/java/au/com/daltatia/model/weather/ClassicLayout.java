/*
 * An abstract type in the weather model with no members of its own.
 */
package au.com.daltatia.model.weather;

public abstract class ClassicLayout {
}
