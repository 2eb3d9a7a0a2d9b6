package coil.fetch

/**
 * canHandle defaults to true, so an implementation that does not override it accepts every input.
 */
interface UriMapper<T : Any, V : Any> {

    /**
     * Return 'true' if this UriMapper can handle this data input.
     *
     * @param data The data to check.
     */
    fun canHandle(data: T): Boolean = true

    /**
     * Map the data to the output type.
     *
     * @param data The data to map
     */
    fun map(data: T): V
}
