/*
 * Helpers for inserting into a partly filled IntArray: they shift in place when there is room and
 * otherwise copy into a larger array.
 */
package coil.intset

internal object IntArrays {
    /**
     * Capacities up to 4 become 8 and larger ones double, so 10 gives 20.
     */
    fun calculateNewCapacity(capacity: Int): Int = when {
        capacity <= 4 -> 8
        else -> capacity * 2
    }

    fun insertAt(
        array: IntArray,
        size: Int,
        insertionPoint: Int,
        value: Int
    ): IntArray {
        // Only the first size slots are live, and insertionPoint must lie in 0..size. The caller
        // must keep the returned array, because it may be a new one.
        if (size + 1 <= array.size) {
            System.arraycopy(
                array, insertionPoint,
                array, insertionPoint + 1, size - insertionPoint
            )
            array[insertionPoint] = value
            return array
        } else {
            // Reached when the array is full, so the copy below moves the remaining elements from
            // insertionPoint onward.
            val newArray = IntArray(calculateNewCapacity(size))
            System.arraycopy(array, 0, newArray, 0, insertionPoint)
            newArray[insertionPoint] = value
            System.arraycopy(
                array, insertionPoint,
                newArray, insertionPoint + 1,
                array.size - insertionPoint
            )
            return newArray
        }
    }
}
