// Part of the stand-in for com.masoudss:waveformSeekBar (JitPack only, not on Maven Central).
package com.masoudss.lib

interface SeekBarOnProgressChanged {
    fun onProgressChanged(waveformSeekBar: WaveformSeekBar?, progress: Int, fromUser: Boolean)
}
