/*
 * Keeps two strings, the expression built from key tokens and the last result. C clears both, ⌫
 * drops one character, and function keys append their name with "(". = and 大写 run a
 * recursive-descent evaluation. Any RuntimeException during evaluation becomes ERROR in result
 * instead of escaping.
 */
package common.common.util.calc.util.support

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The calculator presenter shared by both panes: builds the expression from key tokens and
 * evaluates it. onChange is told after every token, onEvaluated after each "=" that succeeds.
 */
class CalculatorPresenter(
    private val onChange: (CalculatorPresenter) -> Unit,
    private val onEvaluated: (expression: String, result: String) -> Unit
) {
    var expression = ""
        private set
    /**
     * Holds ERROR or the last evaluation; typing new tokens leaves it as it is.
     */
    var result = ""
        private set

    fun input(token: String) {
        when (token) {
            "C" -> {
                expression = ""
                result = ""
            }
            "⌫" -> expression = expression.dropLast(1)
            "=" -> {
                // Only a successful = reaches onEvaluated, and the expression is kept so it can be
                // extended.
                result = calculate { format(evaluate(expression)) }
                if (result != ERROR) onEvaluated(expression, result)
            }
            "大写" -> result = calculate { capital(evaluate(expression)) }
            "sin", "cos", "tan", "cot", "lg" -> expression += "$token("
            else -> expression += token
        }
        onChange(this)
    }

    /**
     * Also catches the NumberFormatException from an empty or malformed number: "2×" and "1.2.3"
     * both give ERROR.
     */
    private fun calculate(block: () -> String) = try {
        block()
    } catch (e: RuntimeException) {
        ERROR
    }

    companion object {
        const val ERROR = "错误"
        /**
         * Digit i maps to its numeral at index i. UNITS are places within a four-digit group, and
         * GROUPS name each group of four.
         */
        private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
        private val UNITS = arrayOf("", "拾", "佰", "仟")
        private val GROUPS = arrayOf("", "万", "亿", "万亿")

        /**
         * Rounding the exact binary value to ten places hides float noise: 0.1+0.2 gives 0.3, and
         * 100.0 prints as 100.
         */
        fun format(value: Double): String =
            BigDecimal(value).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

        /** Evaluates + − × ÷ ^ √, sin cos tan cot in degrees, lg and brackets; throws when malformed. */
        fun evaluate(text: String): Double {
            val parser = Parser(text)
            val value = parser.sum()
            // The whole text must be used up: "2)" stops at ")" and throws.
            if (parser.pos != text.length) throw ArithmeticException("unexpected ${text[parser.pos]}")
            return value
        }

        /** The amount in Chinese capital numerals for money: 1234.5 gives 壹仟贰佰叁拾肆元伍角. */
        fun capital(value: Double): String {
            if (value < 0) return "负" + capital(-value)
            // Rounds to whole fen first, so 1.999 becomes 200 fen, which is 贰元整.
            val cents = Math.round(value * 100)
            val integer = (cents / 100).toString()
            val text = StringBuilder()
            var zero = false
            var groupHasDigit = false
            for ((i, c) in integer.withIndex()) {
                val pos = integer.length - 1 - i
                if (c == '0') {
                    zero = true
                } else {
                    // A run of zeros between digits becomes one 零, and trailing zeros add nothing:
                    // 10005 gives 壹万零伍元整 and 1000 gives 壹仟元整.
                    if (zero && text.isNotEmpty()) text.append('零')
                    zero = false
                    groupHasDigit = true
                    text.append(DIGITS[c - '0']).append(UNITS[pos % 4])
                }
                // A group word follows only groups that had a digit, so 100000000 gives 壹亿 with no
                // 万. Amounts of 10^16 or more run past GROUPS and throw, which calculate shows as
                // ERROR.
                if (pos % 4 == 0 && groupHasDigit) {
                    text.append(GROUPS[pos / 4])
                    groupHasDigit = false
                }
            }
            val jiao = (cents / 10 % 10).toInt()
            val fen = (cents % 10).toInt()
            // With no integer part, 元 is written only when there are no jiao or fen either: 0
            // gives 零元整 and 0.05 gives 伍分.
            if (text.isNotEmpty() || jiao + fen == 0) text.append(if (text.isEmpty()) "零元" else "元")
            if (jiao + fen == 0) return text.append('整').toString()
            // When jiao is zero but fen is not, 零 stands in for it: 1.05 gives 壹元零伍分.
            if (jiao > 0) text.append(DIGITS[jiao]).append('角') else if (text.isNotEmpty()) text.append('零')
            if (fen > 0) text.append(DIGITS[fen]).append('分')
            return text.toString()
        }
    }

    /**
     * One method per precedence level, from sum down to primary. pos is the next unread character
     * and only moves forward when a symbol matches.
     */
    private class Parser(val text: String) {
        var pos = 0

        private fun eat(symbol: String): Boolean {
            if (!text.startsWith(symbol, pos)) return false
            pos += symbol.length
            return true
        }

        /**
         * Turns NaN and infinity into exceptions, so 1÷0, √ of a negative and lg(0) all show
         * ERROR.
         */
        private fun checked(value: Double): Double {
            if (value.isNaN() || value.isInfinite()) throw ArithmeticException("no value")
            return value
        }

        fun sum(): Double {
            var value = product()
            // Evaluates left to right, so 8−3−2 is 3. Both the minus sign and an ASCII hyphen are
            // accepted.
            while (true) value = when {
                eat("+") -> checked(value + product())
                eat("−") || eat("-") -> checked(value - product())
                else -> return value
            }
        }

        private fun product(): Double {
            var value = unary()
            while (true) value = when {
                eat("×") -> checked(value * unary())
                eat("÷") -> checked(value / unary())
                else -> return value
            }
        }

        /**
         * The exponent is parsed by unary, which comes back through power, so ^ groups to the
         * right: 2^3^2 is 2^9 = 512.
         */
        private fun power(): Double {
            val base = primary()
            return if (eat("^")) checked(Math.pow(base, unary())) else base
        }

        /** A leading minus binds below ^: −2^2 is −4. */
        private fun unary(): Double = if (eat("−") || eat("-")) -unary() else power()

        private fun primary(): Double {
            if (eat("(")) return closed(sum())
            // √ takes a unary operand, so it binds tighter than + but looser than ^: √9+1 is 4,
            // while √2^2 is √4 = 2.
            if (eat("√")) return checked(Math.sqrt(unary()))
            for (function in listOf("sin", "cos", "tan", "cot", "lg")) {
                if (eat("$function(")) {
                    val x = closed(sum())
                    // Arguments are in degrees; sin(30) comes out as 0.5 after format's rounding.
                    val radians = Math.toRadians(x)
                    // tan of an odd multiple of 90° and cot of a multiple of 180° have no value.
                    return checked(
                        when (function) {
                            "sin" -> Math.sin(radians)
                            "cos" -> Math.cos(radians)
                            "tan" -> if (Math.abs(x % 180) == 90.0) Double.NaN else Math.tan(radians)
                            "cot" -> if (x % 180 == 0.0) Double.NaN else 1 / Math.tan(radians)
                            else -> Math.log10(x)
                        }
                    )
                }
            }
            val start = pos
            while (pos < text.length && (text[pos].isDigit() || text[pos] == '.')) pos++
            return text.substring(start, pos).toDouble()
        }

        private fun closed(value: Double): Double {
            // Consumes the ")" that the inner sum stopped at.
            if (!eat(")")) throw ArithmeticException("missing )")
            return value
        }
    }
}
