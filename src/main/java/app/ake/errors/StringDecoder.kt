package app.ake.errors

/**
 * The key names of this package's records are hidden strings whose keys the tree does not hold:
 * nothing is decoded, the text comes back as given. One function per arity; the other names the
 * records call are the same function.
 */
object StringDecoder {
    fun decode(text: String, first: Char, second: Char): String = text

    fun decodeKeyed(text: String, first: Char, second: Char, third: Char): String = text

    val decodePair = this::decode
    val decodeWithTwoKeys = this::decode
    val decodeTwoKeys = this::decode

    val decodeTriple = this::decodeKeyed
    val decodeWithThreeKeys = this::decodeKeyed
    val decodeThreeKeys = this::decodeKeyed
}

/** The four key sources; their values are not in the tree. Each is also known by three other names. */
object MaskSource13F1 { fun value(): Int = 0 }
object MaskSource4199 { fun value(): Int = 0 }
object MaskSource26BF { fun value(): Int = 0 }
object MaskSource6E68 { fun value(): Int = 0 }

typealias ThirdCipherKey = MaskSource13F1
typealias PrimaryKeySeed = MaskSource13F1
typealias GammaSeed = MaskSource13F1

typealias FirstCipherKey = MaskSource4199
typealias SecondaryKeySeed = MaskSource4199
typealias AlphaSeed = MaskSource4199

typealias SecondCipherKey = MaskSource26BF
typealias TertiaryKeySeed = MaskSource26BF
typealias BetaSeed = MaskSource26BF

typealias FourthCipherKey = MaskSource6E68
typealias QuaternaryKeySeed = MaskSource6E68
typealias DeltaSeed = MaskSource6E68
