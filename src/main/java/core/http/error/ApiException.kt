package core.http.error

/** A backend answer whose code is not 200. */
class ApiException(val code: Int, message: String) : Exception(message)
