package com.renribex

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Light tick feedback. The system may suppress it according to haptic settings.
 */
private fun View.tickHaptic() { performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK) }
