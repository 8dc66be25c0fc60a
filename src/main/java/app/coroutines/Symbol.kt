package app.coroutines

/**
 * A named marker object, meaningful only by identity.
 */
class Symbol(val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
