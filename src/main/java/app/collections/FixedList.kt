package app.collections

/**
 * A list created with room for a known number of elements (see [ListFactory]).
 */
class FixedList<T>(capacity: Int) : ArrayList<T>(capacity)
