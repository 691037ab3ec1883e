/*
 * matches needs the whole string to fit, so spaces or a country prefix fail.
 */
package tools.check.common

object ValidatePhoneNumber {
    /** A mainland China mobile number: 11 digits starting 13 to 19. */
    fun isValidPhone(phone: String) = phone.matches(Regex("1[3-9]\\d{9}"))
}
