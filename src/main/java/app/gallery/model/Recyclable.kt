/*
 * Contract for objects that release their resources through recycle().
 */
package app.gallery.model

public interface Recyclable {

    fun recycle()

}
