package prideren

import util.clock.PrideRen

/**
 * Equality and hashing delegate entirely to the wrapped prideRen's own equals.
 */
data class PrideRenWrapper(val prideRen: PrideRen)
