package unnamed

/**
 * Mutable code and message pair, with code defaulting to -1.
 */
data class StateModel(
        var code: Int = -1,
        var msg: String = ""
)
