/*
 * Keeps distinct ints in ascending order in the first size slots of a growable array, using binary
 * search to find them and IntArrays to insert.
 */
package coil.intset

internal class SortedIntSet(initialCapacity: Int = 10) {

    private var size: Int = 0
    private var elements: IntArray = IntArray(initialCapacity)

    fun add(value: Int): Boolean {
        // binarySearch over the live range returns the index if the value is found, else
        // -(insertionPoint) - 1. Adding 4 to [2, 5] gives -2, whose inv() is 1, so the result is
        // [2, 4, 5].
        val insertionPoint = elements.binarySearch(value, 0, size)
        val success = insertionPoint < 0
        if (success) {
            // Reassigned because insertAt may return a larger array.
            elements = IntArrays.insertAt(elements, size, insertionPoint.inv(), value)
            size++
        }
        return success
    }

    fun remove(value: Int): Boolean {
        val insertionPoint = elements.binarySearch(value, 0, size)
        val success = insertionPoint >= 0
        if (success) {
            removeAt(insertionPoint)
        }
        return success
    }

    fun removeAt(index: Int) {
        // Shifts the later elements left by one; the stale last slot is left as it is and ignored
        // once size shrinks.
        System.arraycopy(elements, index + 1, elements, index, size - index - 1)
        size--
    }
}
