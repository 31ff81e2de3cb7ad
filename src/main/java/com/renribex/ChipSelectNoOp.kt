/*
 * A shared callback that accepts a nullable string and a string and does nothing with either.
 */
package com.renribex

internal val ChipSelectNoOp: (String?, String) -> Unit = { _, _ -> }
