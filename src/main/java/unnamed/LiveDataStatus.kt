/*
 * Three load states, each carrying one lazily created StateModel that is shared by every use of
 * that constant.
 */
package unnamed

enum class LiveDataStatus {
    START, SUCCESS, ERROR;

    val state: StateModel by lazy { StateModel() }

    fun setMessage(code: Int, message: String): LiveDataStatus {
        state.code = code
        state.msg = message
        return this
    }

}
