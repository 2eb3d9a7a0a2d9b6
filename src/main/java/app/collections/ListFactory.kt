package app.collections

/**
 * Creates a [FixedList] holding the given elements.
 */
object ListFactory {

    fun <T> of(vararg elements: T): FixedList<T> {
        // Capacity equals the element count, and elements are added in argument order.
        return elements.fold(FixedList<T>(elements.size)) { list, element -> list.add(element); list }
    }
}
