package unnamed

/**
 * The name some view models give JsonUtils (parseList, toJson ...).
 */
typealias JsonConverter = JsonUtils
